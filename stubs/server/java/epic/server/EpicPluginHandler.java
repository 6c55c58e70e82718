// Stand-in for the Epic Studio app's server, for running and testing the app: not part of the product.
package epic.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.epic.common.dao.TcpMessage;

/**
 * The cloud Epic plugins of data file epic_plugins.json, for logged-in users: the list (a page of
 * it, or the plugins whose title has the search text) and a plugin's package. The package is a
 * zip (".epic") whose plugin.json holds the plugin's title, author, version, description, icon and,
 * as "rules", its pluginRules. Each download counts as a use.
 */
class EpicPluginHandler extends ModuleHandler {
    private final List<JsonObject> plugins = new ArrayList<>();

    EpicPluginHandler(EpicServer server) {
        super(server);
        for (JsonElement plugin : JsonParser.parseString(EpicServer.resource("epic_plugins.json")).getAsJsonArray()) {
            plugins.add(plugin.getAsJsonObject());
        }
    }

    @Override
    JsonObject handle(TcpMessage.Request request) throws IOException {
        TcpMessage.EpicPlugin.opt opt = TcpMessage.EpicPlugin.opt.forNumber(request.getOpt());
        if (opt == null) return reply(400, "未知操作");
        if (server.getAccounts().byToken(request.getToken()) == null) return reply(401, "未登录或登录已过期");
        switch (opt) {
            case Get:
                return list(request);
            case Download:
                return download(param(request, "cid"));
            default:
                return reply(400, "未知操作");
        }
    }

    private synchronized JsonObject list(TcpMessage.Request request) {
        String search = param(request, "search").toLowerCase(Locale.ROOT);
        List<JsonObject> found = plugins.stream()
                .filter(plugin -> plugin.get("title").getAsString().toLowerCase(Locale.ROOT).contains(search))
                .collect(Collectors.toList());
        if (request.hasPage()) {
            int from = Math.min(Math.max(request.getPage().getOffset(), 0), found.size());
            found = found.subList(from, Math.min(from + Math.max(request.getPage().getLimit(), 0), found.size()));
        }
        JsonArray data = new JsonArray();
        found.forEach(plugin -> data.add(plugin.deepCopy()));
        JsonObject reply = reply(200, "获取成功");
        reply.add("data", data);
        return reply;
    }

    private synchronized JsonObject download(String cid) throws IOException {
        JsonObject plugin = plugins.stream().filter(p -> p.get("cid").getAsString().equals(cid)).findFirst().orElse(null);
        if (plugin == null) return reply(404, "插件不存在");
        JsonObject info = new JsonObject();
        for (String key : new String[]{"title", "author", "version", "description", "icon"}) {
            if (plugin.has(key)) info.add(key, plugin.get(key));
        }
        info.add("rules", JsonParser.parseString(plugin.get("pluginRules").getAsString()));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("plugin.json"));
            zip.write(info.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        plugin.addProperty("useCount", plugin.get("useCount").getAsInt() + 1);
        JsonObject reply = reply(200, "下载成功");
        reply.addProperty("data", Base64.getEncoder().encodeToString(bytes.toByteArray()));
        return reply;
    }
}
