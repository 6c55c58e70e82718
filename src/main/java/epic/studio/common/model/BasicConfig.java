/*
 * Basic plus two configuration maps whose values stay as raw Gson JsonElement trees, a local
 * upload size and an upload type string.
 */
package epic.studio.common.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class BasicConfig extends Basic {

    @SerializedName("layout")
    public Map<String, JsonElement> layout;

    @SerializedName("extra_data")
    public Map<String, JsonElement> extra_data;

    @SerializedName("local_upload_size")
    public long local_upload_size;

    @SerializedName("task_upload_type")
    public String task_upload_type;
}
