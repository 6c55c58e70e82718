// Stand-in for the Epic Studio app's server, for running and testing the app: not part of the product.
package epic.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The users' own config (a JSON object as text), read and saved through the User module's
 * GetConfig and SetConfig; each save goes into the change log.
 */
class UserConfigs {
    static final String TABLE = "user_config";
    private final EpicServer server;
    /** username -> config */
    private final Map<String, String> configs = new HashMap<>();

    UserConfigs(EpicServer server) {
        this.server = server;
    }

    /** The user's config in the shape of the app's UserConfig; "{}" until one is saved. */
    JsonObject get(String token) {
        Accounts.Account account = server.getAccounts().byToken(token);
        if (account == null) return ModuleHandler.reply(401, "登录已失效,请重新登录");
        JsonObject data = new JsonObject();
        synchronized (this) {
            data.addProperty("config", configs.getOrDefault(account.username, "{}"));
        }
        JsonObject reply = ModuleHandler.reply(200, "获取成功");
        reply.add("data", data);
        return reply;
    }

    JsonObject set(String token, String config) {
        Accounts.Account account = server.getAccounts().byToken(token);
        if (account == null) return ModuleHandler.reply(401, "登录已失效,请重新登录");
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(config);
        } catch (JsonParseException e) {
            parsed = null;
        }
        if (parsed == null || !parsed.isJsonObject()) return ModuleHandler.reply(400, "配置格式错误");
        synchronized (this) {
            String old = configs.put(account.username, config);
            server.getOperationLogs().record(account.username, TABLE, old == null ? OperationLogHandler.INSERT : OperationLogHandler.UPDATE,
                    account.username, old, config);
        }
        return ModuleHandler.reply(200, "保存成功");
    }
}
