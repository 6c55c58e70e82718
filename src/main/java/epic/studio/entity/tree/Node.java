/*
 * Gson-mapped option item in the tree below a HeaderNode. It holds display text and an icon,
 * integer codes for handler, value, check event and task-key generation, a rule string, and
 * injection and resource rule lists. Child Node items can nest further, and a parent link points
 * back to the header.
 */
package epic.studio.entity.tree;

import com.google.gson.annotations.SerializedName;

import epic.studio.entity.tree.rule.InjectMethodRule;

import java.util.List;

public class Node extends BaseNode {
    //是否选中
    public boolean check = false;
    //名称
    @SerializedName("name")
    public String name;
    //图标
    @SerializedName("icon")
    public String icon;
    //描述
    @SerializedName("desc")
    public String desc;
    //处理表
    @SerializedName("handler")
    public int handler;
    //value
    @SerializedName("value")
    public int value;
    //vip
    @SerializedName("vip")
    public boolean vip;
    //规则
    @SerializedName("rule")
    public String rule;
    //选择事件
    @SerializedName("checkEvent")
    public int checkEvent;
    @SerializedName("ruleCheckBoxRequired")
    public boolean ruleCheckBoxRequired;
    //在线设备
    @SerializedName("online_device_count")
    public int online_device_count;
    //是否生成任务key
    @SerializedName("task_key_generate_flag")
    public int task_key_generate_flag;

    //父
    public HeaderNode parent;
    //注入方法
    @SerializedName("injectMethod")
    public List<InjectMethodRule> injectMethod;
    //资源规则
    @SerializedName("resourceRule")
    public List<ResourceRule> resourceRule;
    //子项目
    @SerializedName("child")
    public List<Node> child;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public HeaderNode getParent() {
        return parent;
    }

    /**
     * Sets only this back link; the header's child list is not updated here.
     */
    public void setParent(HeaderNode parent) {
        this.parent = parent;
    }
}
