package epic.studio.common.factory;

import epic.studio.common.model.Upgrade;

public interface UpdateCallback {
    /**
     * The upgrade info and any error arrive together in one call.
     */
    void onCheckUpdate(Upgrade upgrade, Throwable e);
}
