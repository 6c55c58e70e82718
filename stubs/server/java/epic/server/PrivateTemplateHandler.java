// Stand-in for the Epic Studio app's server, for running and testing the app: not part of the product.
package epic.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.epic.common.dao.TcpMessage;

/**
 * One kind of private template (ads, plugin, not-network, xposed module, groovy shell), kept per
 * user in memory, newest first, in the shape of the app's BasePrivateTemplate.data. Get lists a
 * page, a title search or all; Add and Set take "templateInfo", Del the cids in "ids" ("3,7,").
 * Each change goes into the change log under the kind's table name.
 */
class PrivateTemplateHandler extends ModuleHandler {
    /** username -> that user's templates of this kind */
    private final Map<String, List<JsonObject>> templates = new HashMap<>();
    private final String table;
    private int nextCid = 1;

    PrivateTemplateHandler(EpicServer server, String table) {
        super(server);
        this.table = table;
    }

    @Override
    synchronized JsonObject handle(TcpMessage.Request request) {
        Accounts.Account account = server.getAccounts().byToken(request.getToken());
        if (account == null) return reply(401, "登录已失效,请重新登录");
        TcpMessage.optr optr = TcpMessage.optr.forNumber(request.getOpt());
        if (optr == null) return reply(400, "未知操作");
        List<JsonObject> list = templates.computeIfAbsent(account.username, username -> new ArrayList<>());
        switch (optr) {
            case Get:
                return PublicTemplateHandler.list(request, list);
            case Add:
                return add(account, param(request, "templateInfo"), list);
            case Set:
                return set(account, param(request, "templateInfo"), list);
            case Del:
                return delete(account, param(request, "ids"), list);
            default:
                return reply(400, "未知操作");
        }
    }

    private JsonObject add(Accounts.Account account, String templateInfo, List<JsonObject> list) {
        JsonObject template = new JsonObject();
        String invalid = fill(template, templateInfo);
        if (invalid != null) return reply(400, invalid);
        template.addProperty("cid", nextCid++);
        list.add(0, template);
        server.getOperationLogs().record(account.username, table, OperationLogHandler.INSERT, template.get("cid").getAsString(), null, template.toString());
        return reply(200, "添加成功");
    }

    private JsonObject set(Accounts.Account account, String templateInfo, List<JsonObject> list) {
        JsonObject template;
        try {
            template = find(list, JsonParser.parseString(templateInfo).getAsJsonObject().get("cid").getAsInt());
        } catch (RuntimeException e) {
            return reply(400, "模板信息无效");
        }
        if (template == null) return reply(404, "模板不存在");
        JsonObject changed = new JsonObject();
        String invalid = fill(changed, templateInfo);
        if (invalid != null) return reply(400, invalid);
        String old = template.toString();
        changed.entrySet().forEach(entry -> template.add(entry.getKey(), entry.getValue()));
        server.getOperationLogs().record(account.username, table, OperationLogHandler.UPDATE, template.get("cid").getAsString(), old, template.toString());
        return reply(200, "修改成功");
    }

    private JsonObject delete(Accounts.Account account, String ids, List<JsonObject> list) {
        Set<Integer> cids = new HashSet<>();
        try {
            for (String id : ids.split(",")) {
                if (!id.isBlank()) cids.add(Integer.parseInt(id.trim()));
            }
        } catch (NumberFormatException e) {
            return reply(400, "模板编号无效");
        }
        List<JsonObject> removed = new ArrayList<>();
        for (JsonObject template : list) {
            if (cids.contains(template.get("cid").getAsInt())) removed.add(template);
        }
        if (removed.isEmpty()) return reply(404, "模板不存在");
        list.removeAll(removed);
        for (JsonObject template : removed) {
            server.getOperationLogs().record(account.username, table, OperationLogHandler.DELETE, template.get("cid").getAsString(), template.toString(), null);
        }
        return reply(200, "删除成功");
    }

    /**
     * Copies title, description, icon and rules of the templateInfo JSON into the template; the
     * reason when they are unusable.
     */
    private static String fill(JsonObject template, String templateInfo) {
        JsonObject info;
        try {
            info = JsonParser.parseString(templateInfo).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return "模板信息无效";
        }
        String title = string(info, "title");
        String description = string(info, "description");
        if (title.isEmpty()) return "模板标题不能为空";
        if (description.isEmpty()) return "模板描述不能为空";
        String rules = string(info, "rules");
        try {
            if (!rules.isEmpty() && !JsonParser.parseString(rules).isJsonObject()) return "模板规则无效";
        } catch (JsonParseException e) {
            return "模板规则无效";
        }
        template.addProperty("title", title);
        template.addProperty("description", description);
        template.addProperty("icon", string(info, "icon"));
        template.addProperty("rules", rules.isEmpty() ? "{}" : rules);
        return null;
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString().trim();
    }

    private static JsonObject find(List<JsonObject> list, int cid) {
        for (JsonObject template : list) {
            if (template.get("cid").getAsInt() == cid) return template;
        }
        return null;
    }
}
