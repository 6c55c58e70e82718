package epic.studio.entity.tree.rule;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A method the function injects into, named by class, method and parameter types.
 */
public class InjectMethodRule extends BaseRule
{

    @SerializedName("className")
    private final String className;

    @SerializedName("methodName")
    private final String methodName;

    @SerializedName("paramTypes")
    private final List<String> paramTypes;

    /**
     * name, desc and isVip go to BaseRule; paramTypes is stored as passed, not copied, so later
     * changes to that list show through getParamTypes.
     */
    public InjectMethodRule(String name, String desc, boolean isVip, String className, String methodName, List<String> paramTypes)
    {
        super(name, desc, isVip);
        this.className = className;
        this.methodName = methodName;
        this.paramTypes = paramTypes;
    }

    public String getClassName()
    {
        return this.className;
    }

    public String getMethodName()
    {
        return this.methodName;
    }

    public List<String> getParamTypes()
    {
        return this.paramTypes;
    }
}
