/*
 * Basic plus two lists read from JSON, resources of AdsResourceIds and activitys of AdsActivity;
 * the JSON key keeps the spelling activitys.
 */
package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

import epic.studio.entity.AdsActivity;
import epic.studio.entity.AdsResourceIds;

import java.util.List;

public class SoftExtra extends Basic {

    @SerializedName("resources")
    public List<AdsResourceIds> resources;
    @SerializedName("activitys")
    public List<AdsActivity> activitys;
}
