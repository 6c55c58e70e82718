/*
 * Basic plus a data object that describes a version: a name, a numeric code, an upgrade message, a
 * force flag, a time and an upgrade URL.
 */
package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

public class Upgrade extends Basic {

    @SerializedName("data")
    public data data;

    public static class data {

        @SerializedName("versionName")
        public String versionName;

        @SerializedName("versionCode")
        public int versionCode;

        @SerializedName("versionUpgradeMsg")
        public String versionUpgradeMsg;

        @SerializedName("upgradeForce")
        public boolean upgradeForce;

        @SerializedName("upgradeTime")
        public long upgradeTime;

        @SerializedName("upgradeUrl")
        public String upgradeUrl;
    }
}
