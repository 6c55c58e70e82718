/*
 * Extends the base rule with an immutable string def under the JSON key def, which getDef returns
 * unchanged.
 */
package epic.studio.entity.tree.rule;

import com.google.gson.annotations.SerializedName;

public class SimpleRule extends BaseRule
{

    @SerializedName("def")
    private final String def;

    public SimpleRule(String name, String desc, boolean vip, String def)
    {
        super(name, desc, vip);
        this.def = def;
    }

    public String getDef()
    {
        return this.def;
    }
}
