/*
 * Serializable Basic subtype that carries a layout as a single string.
 */
package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Server extends Basic implements Serializable {

    @SerializedName("layout")
    public String layout;
}
