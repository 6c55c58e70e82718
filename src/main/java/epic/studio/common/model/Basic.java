/*
 * Base model that holds the JSON fields shared by the model classes here; SerializedName matches
 * each field to its JSON key.
 */
package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

public class Basic {

    @SerializedName("email")
    public String email;

    @SerializedName("msg")
    public String msg;

    @SerializedName("code")
    public int code;

    @SerializedName("dev")
    public String dev;

    @SerializedName("time")
    public long time;

    @SerializedName("ver")
    public String ver;
}
