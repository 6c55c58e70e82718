/*
 * Holds the immutable name, description and VIP flag shared by the rule subclasses. The
 * SerializedName annotations tie the fields to the JSON keys name, desc and vip for Gson.
 */
package epic.studio.entity.tree.rule;

import com.google.gson.annotations.SerializedName;

public abstract class BaseRule
{

    @SerializedName("name")
    private final String name;

    @SerializedName("desc")
    private final String desc;

    /**
     * 是否VIP功能
     */
    @SerializedName("vip")
    private final boolean vip;

    public BaseRule(String name, String desc, boolean vip)
    {
        this.name = name;
        this.desc = desc;
        this.vip = vip;
    }

    public String getName()
    {
        return this.name;
    }

    public String getDesc()
    {
        return this.desc;
    }

    public boolean isVip()
    {
        return this.vip;
    }


}
