// Stand-in for the Epic Studio app's server, for running and testing the app: not part of the product.
package epic.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.epic.common.dao.TcpMessage;

/**
 * The users' change log: each insert, update and delete the server makes for a user (templates,
 * cards, apps, config) is recorded with its old and new values; the app pages through it, newest
 * first, in the shape of its OperationLogs model.
 */
class OperationLogHandler extends ModuleHandler {
    /** Operation types as the app's OperationType describes them. */
    static final String INSERT = "插入";
    static final String UPDATE = "更新";
    static final String DELETE = "删除";
    /** Oldest first. */
    private final List<Entry> entries = new ArrayList<>();
    private int nextId = 1;

    private static class Entry {
        final String username;
        final JsonObject data;

        Entry(String username, JsonObject data) {
            this.username = username;
            this.data = data;
        }
    }

    OperationLogHandler(EpicServer server) {
        super(server);
    }

    /**
     * Records one change of the user's records; oldValue is null for an insert, newValue null
     * for a delete.
     */
    synchronized void record(String username, String tableName, String operationType, String recordIds, String oldValue, String newValue) {
        JsonObject data = new JsonObject();
        data.addProperty("cid", nextId++);
        data.addProperty("tableName", tableName);
        data.addProperty("operationType", operationType);
        data.addProperty("timestamp", System.currentTimeMillis());
        data.addProperty("recordIds", recordIds);
        data.addProperty("oldValue", oldValue);
        data.addProperty("newValue", newValue);
        entries.add(new Entry(username, data));
    }

    @Override
    JsonObject handle(TcpMessage.Request request) {
        Accounts.Account account = server.getAccounts().byToken(request.getToken());
        if (account == null) return reply(401, "登录已失效,请重新登录");
        if (request.getOpt() != TcpMessage.optr.Get_VALUE) return reply(400, "未知操作");
        List<JsonObject> logs = new ArrayList<>();
        synchronized (this) {
            for (int i = entries.size() - 1; i >= 0; i--) {
                if (entries.get(i).username.equals(account.username)) logs.add(entries.get(i).data.deepCopy());
            }
        }
        int from = Math.min(request.getPage().getOffset(), logs.size());
        int to = Math.min(from + request.getPage().getLimit(), logs.size());
        JsonArray data = new JsonArray();
        logs.subList(from, to).forEach(data::add);
        JsonObject reply = reply(200, "获取成功");
        reply.add("data", data);
        reply.addProperty("total", logs.size());
        return reply;
    }
}
