// Stand-in for the Epic Studio app's server, for running and testing the app: not part of the product.
package epic.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.epic.common.dao.TcpMessage;

/**
 * One kind of public template (plugin, xposed module, groovy shell, art hook, native hook), read
 * from the data file public_template.json (module name -> templates in the shape of the app's
 * BasePublicTemplate.data). Logged-in users browse them; nobody changes them through the app.
 */
class PublicTemplateHandler extends ModuleHandler {
    private final List<JsonObject> templates = new ArrayList<>();

    PublicTemplateHandler(EpicServer server, String module) {
        super(server);
        JsonArray array = JsonParser.parseString(EpicServer.resource("public_template.json")).getAsJsonObject().getAsJsonArray(module);
        for (JsonElement element : array) {
            templates.add(element.getAsJsonObject());
        }
    }

    @Override
    JsonObject handle(TcpMessage.Request request) {
        if (server.getAccounts().byToken(request.getToken()) == null) return reply(401, "登录已失效,请重新登录");
        if (request.getOpt() != TcpMessage.optr.Get_VALUE) return reply(403, "公共模板不可修改");
        return list(request, templates);
    }

    /**
     * The templates whose title contains the "search" param, else the request's page, else all of
     * them.
     */
    static JsonObject list(TcpMessage.Request request, List<JsonObject> templates) {
        List<JsonObject> found = templates;
        if (request.containsParams("search")) {
            String search = param(request, "search").toLowerCase(Locale.ROOT);
            found = new ArrayList<>();
            for (JsonObject template : templates) {
                if (template.get("title").getAsString().toLowerCase(Locale.ROOT).contains(search)) found.add(template);
            }
        } else if (request.hasPage()) {
            int from = Math.min(Math.max(request.getPage().getOffset(), 0), templates.size());
            int to = Math.min(from + Math.max(request.getPage().getLimit(), 0), templates.size());
            found = templates.subList(from, to);
        }
        JsonArray data = new JsonArray();
        found.forEach(template -> data.add(template.deepCopy()));
        JsonObject reply = reply(200, "获取成功");
        reply.add("data", data);
        return reply;
    }
}
