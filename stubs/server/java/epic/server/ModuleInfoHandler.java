// Stand-in for the Epic Studio app's server, for running and testing the app: not part of the product.
package epic.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.epic.common.dao.TcpMessage;

/**
 * The module configs of the users' apps, in memory: one JSON document per app and module type.
 * module_config.json names the config of each type; Get answers {name: document} (no entry while
 * nothing is saved), Set replaces the document.
 */
class ModuleInfoHandler extends ModuleHandler {
    private final Map<Integer, String> names = new HashMap<>();
    /** "appkey/type" -> the saved document. */
    private final Map<String, String> configs = new ConcurrentHashMap<>();

    ModuleInfoHandler(EpicServer server) {
        super(server);
        JsonObject types = JsonParser.parseString(EpicServer.resource("module_config.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : types.entrySet()) {
            names.put(Integer.parseInt(entry.getKey()), entry.getValue().getAsString());
        }
    }

    @Override
    JsonObject handle(TcpMessage.Request request) {
        TcpMessage.optr optr = TcpMessage.optr.forNumber(request.getOpt());
        if (optr != TcpMessage.optr.Get && optr != TcpMessage.optr.Set) return reply(400, "未知操作");
        Accounts.Account account = server.getAccounts().byToken(request.getToken());
        if (account == null) return reply(401, "未登录或登录已过期");
        String appkey = request.getAppkey();
        if (server.getApps().list(account.username).stream().noneMatch(app -> app.appkey.equals(appkey))) {
            return reply(404, "应用不存在");
        }
        ByteString type = request.getParamsOrDefault("type", ByteString.EMPTY);
        if (type.size() != 4) return reply(400, "缺少模块类型");
        int moduleType = ByteBuffer.wrap(type.toByteArray()).getInt();
        String name = names.get(moduleType);
        if (name == null) return reply(400, "未知模块类型: " + moduleType);
        String key = appkey + "/" + moduleType;
        if (optr == TcpMessage.optr.Get) {
            JsonObject data = new JsonObject();
            String config = configs.get(key);
            if (config != null) data.addProperty(name, config);
            JsonObject reply = reply(200, "获取成功");
            reply.add("data", data);
            return reply;
        }
        String moduleInfo = param(request, "moduleInfo");
        JsonElement document;
        try {
            document = JsonParser.parseString(moduleInfo);
        } catch (JsonParseException e) {
            document = null;
        }
        if (document == null || !document.isJsonObject()) return reply(400, "配置格式错误");
        String old = configs.put(key, moduleInfo);
        server.getOperationLogs().record(account.username, "module_config", old == null ? OperationLogHandler.INSERT : OperationLogHandler.UPDATE, key, old, moduleInfo);
        return reply(200, "保存成功");
    }
}
