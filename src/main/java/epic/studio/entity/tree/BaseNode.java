/*
 * Base for tree list items, with int view-type constants for headers and child nodes.
 */
package epic.studio.entity.tree;

public abstract  class BaseNode {
    public static final int HEADER = 1;//头
    public static final int NODE = 2;//子节点

}
