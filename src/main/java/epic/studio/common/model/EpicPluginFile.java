package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * A cloud plugin's package: data is the whole ".epic" file in Base64.
 */
public class EpicPluginFile extends Basic {

    /**
     * Gson reads the JSON key named here, not the field name.
     */
    @SerializedName("data")
    public String data;
}
