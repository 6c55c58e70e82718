/*
 * Adds nothing to BaseRule and only forwards name, description and VIP flag.
 */
package epic.studio.entity.tree.rule;

public class ComplexRule extends BaseRule
{

    public ComplexRule(String name, String desc, boolean isVip)
    {
        super(name, desc, isVip);
    }
}
