/*
 * Basic plus cache and skip_upload flags and a data object carrying a key and a token; the JSON
 * key skip_upload fills the Java field skipUpload.
 */
package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

public class UploadInfo extends Basic {

    @SerializedName("cache")
    public boolean cache;

    @SerializedName("skip_upload")
    public boolean skipUpload;

    @SerializedName("data")
    public data data;

    public static class data {

        @SerializedName("key")
        public String key;

        @SerializedName("token")
        public String token;
    }
}
