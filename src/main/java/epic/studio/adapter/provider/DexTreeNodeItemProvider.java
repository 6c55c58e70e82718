/*
 * Adapts a tree of dex nodes to list rows, showing each node's name, an icon, an expand arrow and
 * an indent of 10dp per ancestor. Two selection modes share the adapter. In multiple mode a check
 * box writes full names into the selection set: checking a non-class node also adds or removes
 * every descendant, and unchecking clears selected ancestors. In single mode a radio button on
 * class rows writes each node's own check flag. getChecked reads whichever store the current mode
 * uses, and setMultiple(false) empties the name set.
 */
package epic.studio.adapter.provider;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import epic.studio.R;
import epic.studio.adapter.MultipleSelect;
import epic.studio.common.util.UIUtils;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.entity.tree.DexTreeNode;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Tree-row adapter. In multiple mode, the selection is kept as full names; in single mode, it
 * is kept on each node's own check flag through the radio button.
 */
public class DexTreeNodeItemProvider extends BaseQuickAdapter<DexTreeNode, BaseViewHolder> implements MultipleSelect<DexTreeNode> {
    /**
     * Chooses where selection lives; convert reads it, so a change shows only on rows bound
     * afterwards.
     */
    private boolean multiple = false;
    /**
     * Full names of selected nodes in multiple mode; getChecked returns this set itself, so
     * callers see later changes.
     */
    private final HashSet<String> selection = new HashSet<>();

    public DexTreeNodeItemProvider(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
        if (!multiple) selection.clear();
    }

    @Override
    public boolean isMultiple() {
        return multiple;
    }

    @Override
    public List<MutableLiveData<ProviderMultiEntity<DexTreeNode>>> getMultiple() {
        // Returns an empty list because this adapter keeps its selection as names, read through
        // getChecked, rather than as wrapped entities.
        return Collections.emptyList();
    }

    /**
     * In single mode only nodes present in getData() are scanned, so checked nodes not currently
     * in the list are not reported.
     */
    public Set<String> getChecked() {
        return multiple ? selection :
                getData().stream()
                        .filter(DexTreeNode::isCheck)
                        .map(DexTreeNode::getFullName)
                        .collect(Collectors.toSet());
    }


    public boolean contains(DexTreeNode node) {
        return selection.contains(DexTreeNode.getFullName(node));
    }

    /**
     * True when both brackets appear anywhere, in any order: "run()" and ")(" both count, while
     * null and "run" do not.
     */
    public boolean containsParentheses(String str) {
        if (str == null) return false;
        return str.indexOf('(') != -1 && str.indexOf(')') != -1;
    }

    /**
     * Adds the full names of all descendants, depth first, but not of node itself; a leaf adds
     * nothing.
     */
    private void getCheckAll(DexTreeNode node, HashSet<String> set) {
        for (DexTreeNode child : node.getChildren().values()) {
            set.add(DexTreeNode.getFullName(child));
            if (!child.getChildren().values().isEmpty())
                getCheckAll(child, set);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, DexTreeNode node) {
        helper.setText(R.id.name, node.getName())
                .setGone(R.id.check_box, !multiple);
        // Root rows never get a check box, so the topmost node cannot be selected as a whole.
        helper.setGone(R.id.check_box, (!multiple || node.getParent() == null));
        CheckBox checkBox = helper.getView(R.id.check_box);
        // Detached before restoring state so that a recycled view's old listener does not change
        // the selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(contains(node));
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) selection.add(DexTreeNode.getFullName(node));
            else selection.remove(DexTreeNode.getFullName(node));
            boolean needsUpdate = false;
            // Checking or unchecking a non-class, non-root node cascades to its whole subtree.
            if (!node.isClass() && multiple && node.getParent() != null) {
                HashSet<String> set = new HashSet<>();
                getCheckAll(node, set);
                if (isChecked) selection.addAll(set);
                else selection.removeAll(set);
                // Counts the descendants currently in the list, then redraws that many rows right
                // after the node; this matches the visible descendants when they follow the node
                // contiguously.
                int count = (int) getData()
                        .stream()
                        .filter(item -> set.contains(DexTreeNode.getFullName(item)))
                        .count();
                notifyItemRangeChanged(getItemPosition(node) + 1, count);
                // Once a child is unchecked, its selected ancestors up to the root are removed. If
                // the parent and grandparent were both selected, both are dropped and the whole
                // list redraws; if neither was, nothing more is redrawn.
                if (!isChecked) {
                    DexTreeNode parentNode = node.getParent();
                    while (parentNode != null) {
                        if (selection.remove(DexTreeNode.getFullName(parentNode)))
                            needsUpdate = true;
                        parentNode = parentNode.getParent();
                    }
                    if (needsUpdate)
                        notifyDataSetChanged();
                }
            } else if (node.isClass() && multiple && node.getParent() != null && !isChecked) {
                DexTreeNode parentNode = node.getParent();
                while (parentNode != null) {
                    if (!parentNode.isClass() && selection.remove(DexTreeNode.getFullName(parentNode)))
                        needsUpdate = true;
                    parentNode = parentNode.getParent();
                }
                if (needsUpdate)
                    notifyDataSetChanged();
            }
        });


        // Shown only in single mode on class rows, and it writes straight to the node, which is
        // what getChecked reads in that mode.
        helper.setGone(R.id.radio, (multiple || !node.isClass()));
        RadioButton radioButton = helper.getView(R.id.radio);
        radioButton.setOnCheckedChangeListener(null);
        radioButton.setChecked(node.isCheck());
        radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> node.setCheck(isChecked));


        // A node whose first child's name contains brackets gets the class icon whatever its own
        // kind. Otherwise class rows get the method icon when their own name has brackets, and
        // other rows get a folder icon.
        if (!node.getChildren()
                .values()
                .isEmpty() && containsParentheses(node
                .getChildren()
                .values()
                .iterator()
                .next()
                .getName())) {
            Glide.with(getContext())
                    .load(R.drawable.resource_class)
                    .centerCrop()
                    .into((ImageView) helper.getView(R.id.avatar));
        } else {
            Glide.with(getContext())
                    .load(node.isClass() ? (containsParentheses(node.getName()) ? R.drawable.resource_method : R.drawable.resource_class) : R.drawable.ic_file_dir)
                    .centerCrop()
                    .into((ImageView) helper.getView(R.id.avatar));
        }
        // The arrow turns to 45 degrees for expanded nodes and back to 0 for collapsed ones,
        // animated on each bind.
        helper.getView(R.id.back)
                .animate()
                .rotation(node.isExpand() ? 45 : 0)
                .start();

        // Depth is the number of ancestors: a node with two ancestors gets a start margin of 2 ×
        // 10dp = 20dp, and a root gets none.
        int deep = 0;
        DexTreeNode parent = node.getParent();
        while (parent != null) {
            deep++;
            parent = parent.getParent();
        }
        View cardview = helper.getView(R.id.cardview);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardview.getLayoutParams();
        layoutParams.setMarginStart(deep * UIUtils.dp2px(getContext(), 10f));
        cardview.setLayoutParams(layoutParams);
    }
}
