/*
 * Basic plus a list of plugin template entries. Each entry carries a cid, icon, title, plugin
 * name, description, creation time, author, version, publisher id, a rules string and a use count.
 */
package epic.studio.common.model.template;

import com.google.gson.annotations.SerializedName;

import epic.studio.common.model.Basic;

import java.util.List;

/**
 * 公有EPIC插件模板
 */
public class PublicEpicPluginTemplate extends Basic {

    @SerializedName("data")
    public List<data> data;

    public static class data {

        @SerializedName("cid")
        public Integer cid;

        @SerializedName("icon")
        public String icon;

        @SerializedName("title")
        public String title;

        @SerializedName("pluginName")
        public String pluginName;

        @SerializedName("description")
        public String description;

        @SerializedName("createTime")
        public long createTime;

        @SerializedName("author")
        public String author;

        /**
         * cid, version and publisherUserId are boxed Integers and stay null when their key is
         * absent from the JSON, while createTime and useCount default to 0.
         */
        @SerializedName("version")
        public Integer version;

        @SerializedName("publisherUserId")
        public Integer publisherUserId;

        @SerializedName("pluginRules")
        public String pluginRules;

        @SerializedName("useCount")
        public int useCount;
    }
}
