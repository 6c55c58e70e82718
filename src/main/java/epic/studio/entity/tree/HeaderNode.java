/*
 * Gson-mapped group header for the option tree, holding a name, a single-selection flag and child
 * Node items, plus an expand flag that starts as false.
 */
package epic.studio.entity.tree;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HeaderNode extends BaseNode {

    //是否展开
    public boolean expand = false;

    @SerializedName("name")
    //名称
    public String name;
    @SerializedName("single")
    //是否单选
    public boolean single;
    //子项目
    @SerializedName("child")
    public List<Node> child;
}
