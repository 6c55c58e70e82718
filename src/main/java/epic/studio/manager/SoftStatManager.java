/*
 * Keeps a map of SoftInfo.DailyStats per sid in an insertion-ordered LinkedHashMap, next to three
 * running totals, all on one process-wide instance built lazily by the holder class. The totals
 * are plain fields that callers set outright; nothing here computes them from the map.
 */
package epic.studio.manager;

import epic.studio.common.model.SoftInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoftStatManager {
    private final LinkedHashMap<String, Map<String, SoftInfo.DailyStats>> stats;
    private int totalLaunches = 0;
    private int totalUsers = 0;
    private int totalApps = 0;
    public SoftStatManager() {
        this.stats = new LinkedHashMap<>();
    }

    public static final class InstanceHolder {
        static final SoftStatManager instance = new SoftStatManager();
    }

    public static SoftStatManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Replaces any earlier map for the same sid, and that sid keeps its original position in
     * iteration order.
     */
    public void put(String sid, Map<String, SoftInfo.DailyStats> dailyStats) {
        this.stats.put(sid, dailyStats);
    }

    public Map<String, SoftInfo.DailyStats> get(String sid) {
        return this.stats.get(sid);
    }

    /**
     * Empties the map and zeroes the launch and user totals; totalApps keeps its last value until
     * setTotalApps is called.
     */
    public void clear() {
        this.stats.clear();
        this.totalLaunches = 0;
        this.totalUsers = 0;
    }

    public boolean containsKey(String sid) {
        return this.stats.containsKey(sid);
    }

    public int getTotalLaunches() {
        return totalLaunches;
    }

    public void setTotalLaunches(int totalLaunches) {
        this.totalLaunches = totalLaunches;
    }

    public int getTotalUsers() {
        return totalUsers;
    }

    public void setTotalUsers(int totalUsers) {
        this.totalUsers = totalUsers;
    }

    public int getTotalApps() {
        return totalApps;
    }

    public void setTotalApps(int totalApps) {
        this.totalApps = totalApps;
    }
}
