/*
 * Basic plus one nested data object holding a notice message, title and time, separate from the
 * inherited top-level time.
 */
package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

public class Notice extends Basic {

    @SerializedName("data")
    public data data;

    public static class data {

        @SerializedName("message")
        public String message;

        @SerializedName("time")
        public long time;

        @SerializedName("title")
        public String title;
    }
}
