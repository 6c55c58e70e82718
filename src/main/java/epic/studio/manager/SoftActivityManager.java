/*
 * Caches AdsActivity lists per sid in one insertion-ordered LinkedHashMap, shared process-wide
 * through a singleton that the nested holder class builds on the first getInstance call; put
 * replaces any earlier list for a sid.
 */
package epic.studio.manager;

import epic.studio.entity.AdsActivity;

import java.util.LinkedHashMap;
import java.util.List;

public class SoftActivityManager {
    public final LinkedHashMap<String, List<AdsActivity>> activitys;

    public SoftActivityManager() {
        this.activitys = new LinkedHashMap<String,List<AdsActivity>>();
    }

    public static final class InstanceHolder {
        static final SoftActivityManager instance = new SoftActivityManager();
    }

    public static SoftActivityManager getInstance() {
        return SoftActivityManager.InstanceHolder.instance;
    }

    public void put(String sid, List<AdsActivity> adsActivityList) {
        this.activitys.put(sid, adsActivityList);
    }

    /**
     * Gives null for an unknown sid; containsKey tells that apart from a sid stored with a null
     * list.
     */
    public List<AdsActivity> get(String sid) {
        return this.activitys.get(sid);
    }

    public void clear() {
        this.activitys.clear();
    }

    public boolean containsKey(String sid) {
        return this.activitys.containsKey(sid);
    }
}
