/*
 * Basic plus a data list of HeaderNode entries, read from the JSON key data.
 */
package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

import epic.studio.entity.tree.HeaderNode;

import java.util.List;

public class FunctionInfo extends Basic {

    @SerializedName("data")
    public List<HeaderNode> data;
}
