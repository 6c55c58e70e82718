/*
 * Basic plus a data object that wraps one config string.
 */
package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

public class UserConfig extends Basic {

    @SerializedName("data")
    public data data;

    public static class data {

        @SerializedName("config")
        public String config;
    }
}
