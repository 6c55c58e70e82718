/*
 * Holds AdsResourceIds lists per sid for the whole process in a LinkedHashMap, so iteration
 * follows the order in which each sid was first put; the single instance is created by the holder
 * class on the first getInstance call.
 */
package epic.studio.manager;

import epic.studio.entity.AdsResourceIds;

import java.util.LinkedHashMap;
import java.util.List;

public class SoftResourceManager {
    /**
     * Public and final, so callers can read or change the map directly as well as through the
     * methods below.
     */
    public final LinkedHashMap<String, List<AdsResourceIds>> resources;

    public SoftResourceManager() {
        this.resources = new LinkedHashMap<String,List<AdsResourceIds>>();
    }

    public static final class InstanceHolder {
        static final SoftResourceManager instance = new SoftResourceManager();
    }

    public static SoftResourceManager getInstance() {
        return SoftResourceManager.InstanceHolder.instance;
    }

    public void put(String sid, List<AdsResourceIds> adsResourceList) {
        this.resources.put(sid, adsResourceList);
    }

    public List<AdsResourceIds> get(String sid) {
        return this.resources.get(sid);
    }

    public void clear() {
        this.resources.clear();
    }

    public boolean containsKey(String sid) {
        return this.resources.containsKey(sid);
    }
}
