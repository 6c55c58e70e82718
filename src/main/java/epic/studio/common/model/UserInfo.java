/*
 * Serializable Basic subtype whose data object holds account details: email, username, expire and
 * register times, a task count and a token. data.email is separate from the inherited top-level
 * email.
 */
package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo extends Basic implements Serializable {

    @SerializedName("data")
    public data data;

    public static class data implements Serializable {
        @SerializedName("email")
        public String email;

        @SerializedName("username")
        public String username;

        @SerializedName("expireTime")
        public long expireTime;

        @SerializedName("registerTime")
        public long registerTime;

        @SerializedName("taskCount")
        public int taskCount;

        @SerializedName("token")
        public String token;
    }
}
