/*
 * Has the same shape as MultPickRule: the base fields plus an immutable checked flag under the
 * JSON key checked.
 */
package epic.studio.entity.tree.rule;

import com.google.gson.annotations.SerializedName;

public class SinglePickRule extends BaseRule
{

    @SerializedName("checked")
    private final boolean checked;

    public SinglePickRule(String name, String desc, boolean isVip, boolean checked)
    {
        super(name, desc, isVip);
        this.checked = checked;
    }

    public boolean isChecked()
    {
        return this.checked;
    }


}
