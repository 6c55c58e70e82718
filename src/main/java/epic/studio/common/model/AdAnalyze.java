/*
 * Gson model that adds a single string data field to the shared Basic fields.
 */
package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

public class AdAnalyze extends Basic {
    @SerializedName("data")
    public String data;
}
