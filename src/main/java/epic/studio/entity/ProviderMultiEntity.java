/*
 * Abstract base for list items that expose a typed value through getValue, with int constants
 * naming the item kinds; the codes are not contiguous (1 to 6, 9, 14, 15, 18).
 */
package epic.studio.entity;

public abstract  class ProviderMultiEntity<T> {
    public static final int APK = 2;//apk
    public static final int FILE = 1;//文件
    public static final int TASK = 3;//任务
    public static final int STATUS = 4;//状态
    public static final int SOFT = 5;//软件
    public static final int CARD_INFO = 6;//激活信息
    public static final int SIGNER_INFO = 9;//自定义签名
    public static final int LOCAL_EPIC_PLUGIN = 14;//本地插件
    public static final int CLOUD_EPIC_PLUGIN = 15;//云端插件
    public static final int USER_OPERATION_LOGS = 18;//用户日志


    public abstract T getValue();

}
