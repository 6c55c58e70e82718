/*
 * Basic plus a paged list of app entries, overall user and launch totals, and statistics by date
 * nested down to hourly counts. stats maps a date key to a map of DailyStats, and each DailyStats
 * maps an hour key to HourlyStats.
 */
package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SoftInfo extends Basic {
    @SerializedName("total")
    public int total;

    @SerializedName("data")
    public List<data> data;

    @SerializedName("totalUsers")
    public int totalUsers; // 总打开人数

    @SerializedName("totalLaunches")
    public int totalLaunches; // 总打开次数

    /**
     * LinkedHashMap keeps entries in the order they were inserted, so iterating stats follows that
     * order rather than hash order.
     */
    @SerializedName("stats")
    public LinkedHashMap<String, Map<String, DailyStats>> stats; // 按日期的统计数据

    public static class data implements Serializable {
        @SerializedName("name")
        public String name;
        @SerializedName("appkey")
        public String appkey;
        @SerializedName("version")
        public int version;
        @SerializedName("type")
        public int type;
        @SerializedName("packageName")
        public String packageName;

        @Override
        public boolean equals(Object obj) {
            // A String argument is compared with appkey, so an entry equals its own app key; any
            // other argument uses Object identity.
            return obj instanceof String ? appkey.equals(obj) : super.equals(obj);
        }
    }

    public static class DailyStats {
        @SerializedName("totalUsers")
        public int totalUsers; // 当天打开人数

        @SerializedName("totalLaunches")
        public int totalLaunches; // 当天打开次数

        @SerializedName("hourlyData")
        public Map<String, HourlyStats> hourlyData; // 按小时的统计数据

        public static class HourlyStats {
            @SerializedName("users")
            public int users; // 小时打开人数，使用int类型

            @SerializedName("launches")
            public int launches; // 小时打开次数，使用int类型
        }
    }

}
