/*
 * Basic plus a data map from string keys to string values.
 */
package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ModuleConfig extends Basic {

    @SerializedName("data")
    public Map<String, String> data;
}
