/*
 * Basic plus a list of Serializable public template entries with a cid, icon, title, description,
 * creation time, author, version, a rules string and a publisher id.
 */
package epic.studio.common.model.template.base;

import com.google.gson.annotations.SerializedName;

import epic.studio.common.model.Basic;

import java.io.Serializable;
import java.util.List;

public class BasePublicTemplate extends Basic {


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

        @SerializedName("createTime")
        public long createTime;

        @SerializedName("author")
        public String author;

        /**
         * The boxed Integer fields stay null when their key is missing, while createTime is a
         * primitive long and defaults to 0.
         */
        @SerializedName("version")
        public Integer version;

        @SerializedName("rules")
        public String rules;

        @SerializedName("publisherUserId")
        public Integer publisherUserId;
    }
}
