package epic.studio.entity;

import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * A local Epic plugin: the fields of the "plugin.json" entry of a ".epic" file, plus the file
 * itself (not part of the JSON).
 */
public class EpicPluginInfo {
    //插件名
    @SerializedName("title")
    public String title;
    //作者
    @SerializedName("author")
    public String author;
    //版本
    @SerializedName("version")
    public int version;
    //描述
    @SerializedName("description")
    public String description;
    //图标地址
    @SerializedName("icon")
    public String icon;
    //插件文件
    public transient File path;
}
