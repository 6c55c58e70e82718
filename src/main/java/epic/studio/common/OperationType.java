/*
 * Enumerates insert, update and delete operations. Each constant pairs a Chinese display label
 * with an ARGB color, and a label can be mapped back to its constant.
 */
package epic.studio.common;

public enum OperationType {
    INSERT("插入",0xFFFFFF00),
    UPDATE("更新",0xFF444444),
    DELETE("删除",0xFFFF0000);

    private final String desc;
    private final int color;

    OperationType(String desc,int color) {
        this.desc = desc;
        this.color=color;
    }

    public String getDesc() {
        return desc;
    }

    public int getColor(){
        return color;
    }

    /**
     * Searches for an exact label match in declaration order. An unknown or null label returns
     * null rather than throwing.
     */
    public static OperationType getOperationType(String desc){
        for (OperationType type : OperationType.values()){
            if (type.getDesc().equals(desc)){
                return type;
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException when type is null.
     */
    public static String getDesc(OperationType type){
        return type.getDesc();
    }
}
