// Stand-in for the Epic Studio app's server, for running and testing the app: not part of the product.
package epic.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.epic.common.dao.TcpMessage;

/**
 * The app's basic config, versions, announcement and service status, from the data files
 * basic_config.json (layout key -> layout file under layout/), upgrade.json (released versions)
 * and notice.json.
 */
class BasicConfigHandler extends ModuleHandler {
    private final JsonObject basicConfig;
    private final JsonArray versions;
    private final JsonObject notice;

    BasicConfigHandler(EpicServer server) {
        super(server);
        basicConfig = JsonParser.parseString(EpicServer.resource("basic_config.json")).getAsJsonObject();
        versions = JsonParser.parseString(EpicServer.resource("upgrade.json")).getAsJsonArray();
        notice = JsonParser.parseString(EpicServer.resource("notice.json")).getAsJsonObject();
    }

    @Override
    JsonObject handle(TcpMessage.Request request) {
        TcpMessage.BasicConfig.opt opt = TcpMessage.BasicConfig.opt.forNumber(request.getOpt());
        if (opt == null) return reply(400, "未知操作");
        switch (opt) {
            case GetBasicData:
                return basicData();
            case GetUpgrade:
                JsonObject upgrade = reply(200, "获取成功");
                JsonObject newest = newestVersion();
                String path = packagePath(newest.get("versionCode").getAsInt());
                if (server.getDownloads().contains(path)) {
                    newest.addProperty("upgradeUrl", server.getDownloads().url(path));
                }
                upgrade.add("data", newest);
                return upgrade;
            case GetNotice:
                JsonObject reply = reply(200, "获取成功");
                reply.add("data", notice.deepCopy());
                return reply;
            case GetServerStatus:
                if (server.isRunning()) return reply(200, "服务运行中");
                JsonObject stopped = reply(404, "服务器已停止服务");
                stopped.addProperty("layout", EpicServer.resource("layout/server_stopped.xml"));
                return stopped;
            default:
                return reply(400, "未知操作");
        }
    }

    private JsonObject basicData() {
        JsonObject reply = reply(200, "获取成功");
        JsonObject layout = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : basicConfig.getAsJsonObject("layout").entrySet()) {
            layout.addProperty(entry.getKey(), EpicServer.resource("layout/" + entry.getValue().getAsString()));
        }
        reply.add("layout", layout);
        JsonObject extra = basicConfig.getAsJsonObject("extra_data").deepCopy();
        extra.addProperty("upgrade_log", Base64.getEncoder().encodeToString(upgradeLog().getBytes(StandardCharsets.UTF_8)));
        reply.add("extra_data", extra);
        reply.add("local_upload_size", basicConfig.get("local_upload_size"));
        reply.add("task_upload_type", basicConfig.get("task_upload_type"));
        return reply;
    }

    /** Adds a released version; its package is served over HTTP at the path GetUpgrade links to. */
    synchronized void release(JsonObject version, byte[] apk) {
        server.getDownloads().put(packagePath(version.get("versionCode").getAsInt()), apk);
        versions.add(version);
    }

    private static String packagePath(int versionCode) {
        return String.format("/upgrade/%d.apk", versionCode);
    }

    private synchronized JsonObject newestVersion() {
        JsonObject newest = null;
        for (JsonElement element : versions) {
            JsonObject version = element.getAsJsonObject();
            if (newest == null || version.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) newest = version;
        }
        return newest.deepCopy();
    }

    /** Markdown of every released version, newest first. */
    private synchronized String upgradeLog() {
        List<JsonObject> list = new ArrayList<>();
        versions.forEach(element -> list.add(element.getAsJsonObject()));
        list.sort(Comparator.comparingInt((JsonObject version) -> version.get("versionCode").getAsInt()).reversed());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        StringBuilder log = new StringBuilder();
        for (JsonObject version : list) {
            log.append(String.format("### %s (%d)%n> %s%n%n%s%n%n", version.get("versionName").getAsString(),
                    version.get("versionCode").getAsInt(),
                    format.format(new Date(version.get("upgradeTime").getAsLong())),
                    version.get("versionUpgradeMsg").getAsString()));
        }
        return log.toString();
    }
}
