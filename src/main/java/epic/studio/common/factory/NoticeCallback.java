package epic.studio.common.factory;

import epic.studio.common.model.Notice;

public interface NoticeCallback {
    /**
     * The notice and any error arrive together in one call.
     */
    void onNotice(Notice notice, Throwable e);
}
