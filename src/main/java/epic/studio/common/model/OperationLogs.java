/*
 * Paged log model: Basic plus a list of entries and a total count. Each entry names a table, an
 * operation type, a timestamp, a cid, record ids joined in one string, and the old and new values
 * as strings.
 */
package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OperationLogs extends Basic {

    @SerializedName("data")
    public List<data> data;

    @SerializedName("total")
    public Integer total;

    public static class data {

        @SerializedName("tableName")
        public String tableName;

        @SerializedName("operationType")
        public String operationType;

        @SerializedName("timestamp")
        public Long timestamp;

        @SerializedName("cid")
        public Integer cid;

        @SerializedName("recordIds")
        public String recordIds;

        @SerializedName("oldValue")
        public String oldValue;

        @SerializedName("newValue")
        public String newValue;
    }
}
