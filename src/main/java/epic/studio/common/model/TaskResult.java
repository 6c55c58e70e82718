package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * One chunk of a task's result package: data is the chunk in Base64, total the size of the whole
 * package in bytes.
 */
public class TaskResult extends Basic {

    @SerializedName("data")
    public String data;

    /**
     * Size of the whole package, not of this chunk's data.
     */
    @SerializedName("total")
    public long total;
}
