/*
 * Extends the base rule with an immutable checked flag, which Gson reads and writes under the JSON
 * key checked.
 */
package epic.studio.entity.tree.rule;

import com.google.gson.annotations.SerializedName;

public class MultPickRule extends BaseRule
{
    @SerializedName("checked")
    private final boolean checked;

    public MultPickRule(String name, String desc, boolean isVip, boolean checked)
    {
        super(name, desc, isVip);
        this.checked = checked;
    }

    public boolean isChecked()
    {
        return this.checked;
    }
}
