/*
 * Gson-mapped record pairing a name with an enable flag; toName returns the name unchanged.
 */
package epic.studio.entity;

import com.google.gson.annotations.SerializedName;

public class AdsActivity {


    //名称
    @SerializedName("name")
    public String name;
    @SerializedName("enable")
    public boolean enable;

    public String toName(){
        return name;
    }

}
