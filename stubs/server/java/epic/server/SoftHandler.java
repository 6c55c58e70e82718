// Stand-in for the Epic Studio app's server, for running and testing the app: not part of the product.
package epic.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.epic.common.dao.TcpMessage;

/**
 * The user's apps ({@link Apps}): Get lists them (a page, a search by name or package, or all) with
 * the totals and the per-day stats of the last {@link #DAYS} days worked out from the launches the
 * apps reported; Get with an appkey answers the app's SoftExtra; Set hands an app to another
 * account; Del removes apps with their cards.
 */
class SoftHandler extends ModuleHandler {
    static final int DAYS = 7;

    SoftHandler(EpicServer server) {
        super(server);
    }

    @Override
    JsonObject handle(TcpMessage.Request request) {
        TcpMessage.optr optr = TcpMessage.optr.forNumber(request.getOpt());
        if (optr == null) return reply(400, "未知操作");
        Accounts.Account account = server.getAccounts().byToken(request.getToken());
        if (account == null) return reply(401, "未登录或登录已过期");
        Apps apps = server.getApps();
        synchronized (apps) {
            switch (optr) {
                case Get:
                    if (request.containsParams("appkey")) return extra(apps.owned(account.username, param(request, "appkey")));
                    return list(request, apps.list(account.username));
                case Set:
                    return swap(request, apps, account);
                case Del:
                    return delete(param(request, "appkeys"), apps, account);
                default:
                    return reply(400, "未知操作");
            }
        }
    }

    private JsonObject list(TcpMessage.Request request, List<Apps.App> all) {
        List<Apps.App> list = all;
        if (request.containsParams("search")) {
            String text = param(request, "search").toLowerCase(Locale.ROOT);
            list = new ArrayList<>();
            for (Apps.App app : all) {
                if (app.name.toLowerCase(Locale.ROOT).contains(text) || app.packageName.toLowerCase(Locale.ROOT).contains(text)) list.add(app);
            }
        }
        List<Apps.App> shown = list;
        if (request.hasPage()) {
            int from = Math.min(Math.max(request.getPage().getOffset(), 0), list.size());
            shown = list.subList(from, Math.min(from + Math.max(request.getPage().getLimit(), 0), list.size()));
        }
        int users = 0, launches = 0;
        for (Apps.App app : list) {
            Set<String> devices = new HashSet<>();
            app.launches.forEach(launch -> devices.add(launch.device));
            users += devices.size();
            launches += app.launches.size();
        }
        JsonArray data = new JsonArray();
        JsonObject stats = new JsonObject();
        for (Apps.App app : shown) {
            data.add(server.getApps().toJson(app));
            stats.add(app.appkey, dailyStats(app));
        }
        JsonObject reply = reply(200, "获取成功");
        reply.addProperty("total", list.size());
        reply.addProperty("totalUsers", users);
        reply.addProperty("totalLaunches", launches);
        reply.add("data", data);
        reply.add("stats", stats);
        return reply;
    }

    /** Day ("MM-dd", oldest first) -> users, launches and the same split by hour ("HH"), as SoftInfo.DailyStats. */
    private static JsonObject dailyStats(Apps.App app) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd", Locale.ROOT);
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.ROOT);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DATE, 1 - DAYS);
        JsonObject stats = new JsonObject();
        for (int i = 0; i < DAYS; i++) {
            long start = day.getTimeInMillis();
            day.add(Calendar.DATE, 1);
            long end = day.getTimeInMillis();
            Set<String> devices = new HashSet<>();
            int launches = 0;
            Map<String, Set<String>> hourDevices = new TreeMap<>();
            Map<String, Integer> hourLaunches = new LinkedHashMap<>();
            for (Apps.Launch launch : app.launches) {
                if (launch.time < start || launch.time >= end) continue;
                devices.add(launch.device);
                launches++;
                String hour = hourFormat.format(launch.time);
                hourDevices.computeIfAbsent(hour, h -> new HashSet<>()).add(launch.device);
                hourLaunches.merge(hour, 1, Integer::sum);
            }
            JsonObject hourly = new JsonObject();
            hourDevices.forEach((hour, users) -> {
                JsonObject item = new JsonObject();
                item.addProperty("users", users.size());
                item.addProperty("launches", hourLaunches.get(hour));
                hourly.add(hour, item);
            });
            JsonObject daily = new JsonObject();
            daily.addProperty("totalUsers", devices.size());
            daily.addProperty("totalLaunches", launches);
            daily.add("hourlyData", hourly);
            stats.add(dayFormat.format(start), daily);
        }
        return stats;
    }

    /** The app's activities and resource ids, as SoftExtra. */
    private static JsonObject extra(Apps.App app) {
        if (app == null) return reply(404, "应用不存在");
        JsonArray activitys = new JsonArray();
        for (String name : app.activities) {
            JsonObject activity = new JsonObject();
            activity.addProperty("name", name);
            activity.addProperty("enable", true);
            activitys.add(activity);
        }
        JsonArray resources = new JsonArray();
        app.resources.forEach((name, id) -> {
            JsonObject resource = new JsonObject();
            resource.addProperty("name", name);
            resource.addProperty("idHex", id);
            resource.addProperty("enable", true);
            resources.add(resource);
        });
        JsonObject reply = reply(200, "获取成功");
        reply.add("activitys", activitys);
        reply.add("resources", resources);
        return reply;
    }

    /** Hands the app to the account with this username and email; its cards and configs go with it. */
    private JsonObject swap(TcpMessage.Request request, Apps apps, Accounts.Account account) {
        Apps.App app = apps.owned(account.username, param(request, "appkey"));
        if (app == null) return reply(404, "应用不存在");
        String username = param(request, "username").trim();
        String email = param(request, "email").trim();
        if (username.isEmpty() || email.isEmpty()) return reply(400, "请输入对方的用户名和邮箱");
        Accounts.Account target = server.getAccounts().find(username);
        if (target == null || !target.email.equalsIgnoreCase(email)) return reply(404, "对方账号不存在或邮箱不匹配");
        if (target.username.equals(account.username)) return reply(400, "不能转移给自己");
        // An owner has one app per package (a done task of that package updates it).
        if (apps.list(target.username).stream().anyMatch(other -> other.packageName.equals(app.packageName))) {
            return reply(409, "对方账号已有该包名的应用");
        }
        app.owner = target.username;
        server.getOperationLogs().record(account.username, "soft", OperationLogHandler.UPDATE, app.appkey, new Gson().toJson(Map.of("owner", account.username)), new Gson().toJson(Map.of("owner", app.owner)));
        return reply(200, "转移成功");
    }

    /** Keys joined with commas ("a,b,"); nothing is removed when one of them is not the user's app. */
    private JsonObject delete(String appkeys, Apps apps, Accounts.Account account) {
        List<Apps.App> list = new ArrayList<>();
        for (String appkey : appkeys.split(",")) {
            if (appkey.isEmpty()) continue;
            Apps.App app = apps.owned(account.username, appkey);
            if (app == null) return reply(404, "应用不存在");
            list.add(app);
        }
        if (list.isEmpty()) return reply(400, "未选择应用");
        list.forEach(apps::remove);
        list.forEach(app -> server.getOperationLogs().record(account.username, "soft", OperationLogHandler.DELETE, app.appkey, apps.toJson(app).toString(), null));
        return reply(200, "删除成功");
    }
}
