/*
 * Serializable Basic subtype that adds one string data field.
 */
package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Helper extends Basic implements Serializable {

    @SerializedName("data")
    public String data;
}
