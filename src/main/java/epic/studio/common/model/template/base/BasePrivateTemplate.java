/*
 * Basic plus a list of Serializable private template entries. Each entry has a cid, icon, title,
 * description and a rules string; PrivateTemplate extends this class without adding fields.
 */
package epic.studio.common.model.template.base;

import com.google.gson.annotations.SerializedName;

import epic.studio.common.model.Basic;

import java.io.Serializable;
import java.util.List;

public class BasePrivateTemplate extends Basic {

    @SerializedName("data")
    public List<data> data;

    public static class data implements Serializable {

        @SerializedName("cid")
        public Integer cid;

        @SerializedName("icon")
        public String icon;

        @SerializedName("title")
        public String title;

        @SerializedName("description")
        public String description;

        @SerializedName("rules")
        public String rules;
    }
}
