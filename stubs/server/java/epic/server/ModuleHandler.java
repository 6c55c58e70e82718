// Stand-in for the Epic Studio app's server, for running and testing the app: not part of the product.
package epic.server;

import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;

import org.epic.common.dao.TcpMessage;

/**
 * Answers the requests of one module (the RequestManager method that sent them).
 */
abstract class ModuleHandler {
    protected final EpicServer server;

    ModuleHandler(EpicServer server) {
        this.server = server;
    }

    abstract JsonObject handle(TcpMessage.Request request) throws Exception;

    /** A reply in the shape of the app's Basic model. */
    static JsonObject reply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    static String param(TcpMessage.Request request, String key) {
        return request.getParamsOrDefault(key, ByteString.EMPTY).toStringUtf8();
    }
}
