/*
 * Builds a tree from dotted names such as package and class paths. buildTree makes a root named
 * after the source and splits each path on dots; the recursive addChild then walks down one
 * segment per call, reusing an existing child or creating one. A node created for the last segment
 * of a path is marked as a class, and any other new node as a package. Each node keeps a parent
 * link, which getFullName follows upward to rebuild the dotted name without the root. The expand,
 * check and show flags are only stored here.
 */
package epic.studio.entity.tree;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DexTreeNode {
    String name;

    boolean isClass;

    boolean expand;

    DexTreeNode parent;
    /**
     * Keyed by a single name segment, so each segment has at most one child; HashMap iteration
     * gives no fixed order for printing or traversal.
     */
    Map<String,DexTreeNode> children;

    boolean check,show;

    /**
     * Root constructor; parent stays null, which is where getFullName stops climbing.
     */
    public DexTreeNode(String name,boolean isClass){
        this.name = name;
        this.isClass = isClass;
        this.children = new HashMap<>();
    }

    public DexTreeNode(String name,boolean isClass,DexTreeNode parent){
        this.name = name;
        this.isClass = isClass;
        this.parent = parent;
        this.children = new HashMap<>();
    }
    /**
     * An index past the end of the array stops the recursion, so a path adds at most one node per
     * segment.
     */
    public void addChild(String[] packageParts,int index){
        if (index >= packageParts.length)
            return;

        String packagePart = packageParts[index];
        DexTreeNode child = this.children.get(packagePart);
        if (child == null){
            // isClass is fixed when the node is first created: after "a.B" then "a.B.C", B stays a
            // class even though it now has child C.
            boolean isClass = (index == packageParts.length - 1);
            child = new DexTreeNode(packagePart, isClass, this);
            this.children.put(packagePart, child);
        }
        child.addChild(packageParts, index + 1);
    }

    /**
     * Depth-first dump to standard output, indenting two spaces per level.
     */
    public void printTree(String indent){
        System.out.println(indent + (this.isClass ? "Class: " : "Package: ") + this.name);
        for (DexTreeNode child : this.children.values()) {
            child.printTree(indent + "  ");
        }
    }

    public String getName(){
        return this.name;
    }

    public boolean isClass(){
        return this.isClass;
    }

    public boolean isExpand() {
        return expand;
    }

    public Map<String, DexTreeNode> getChildren() {
        return children;
    }

    public DexTreeNode getParent() {
        return parent;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setParent(DexTreeNode parent) {
        this.parent = parent;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }


    /**
     * Names are collected from the node up to the root, the last one (the root's source name) is
     * dropped, and the rest are reversed and joined. For example, root "x" > "com" > "A" gives
     * "com.A", and the root itself gives "".
     */
    public static String getFullName(DexTreeNode node){
        List<String> nodes = new ArrayList<>();
        while (node != null){
            nodes.add(node.name);
            node = node.parent;
        }
        if (!nodes.isEmpty())
            nodes.remove(nodes.size() - 1);
        Collections.reverse(nodes);
        return String.join(".",nodes);

    }

    @Override
    public boolean equals(Object obj) {
        // Compares full dotted paths only, so same-path nodes under different roots are equal.
        if (obj != null && obj instanceof DexTreeNode node)
            return getFullName(this).equals(getFullName(node));
        return false;
    }

    public static DexTreeNode buildTree(@NonNull String source, @NonNull List<String> paths){
        DexTreeNode root = new DexTreeNode(source, false);
        for (String packageName : paths){
            // The dot is escaped because split takes a regex; "com.a.B" yields three segments, and
            // repeated paths reuse the existing nodes.
            String[] packageParts = packageName.split("\\.");
            root.addChild(packageParts, 0);
        }
        return root;
    }

    /**
     * Builds one tree per map entry, with the key as the root name; list order follows the
     * HashMap's iteration order.
     */
    public static List<DexTreeNode> buildTree(@NonNull HashMap<String,List<String>> children){
        List<DexTreeNode> dexTreeNodes = new ArrayList<>(10);
        for (Map.Entry<String,List<String>> entry : children.entrySet()) {
            dexTreeNodes.add(buildTree(entry.getKey(),entry.getValue()));
        }
        return dexTreeNodes;
    }

}
