package epic.studio.common.factory;

/**
 * 控件状态变化通知
 */
public interface Observer {
    /**
     * Called after the state changed, e.g. after StringListAdapter changed its selection.
     */
    void onStateChanged();
}
