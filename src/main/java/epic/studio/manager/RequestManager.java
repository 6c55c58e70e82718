package epic.studio.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;

import epic.studio.common.config.Configuration;
import epic.studio.common.util.TypeRef;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.epic.common.dao.TcpMessage;

/**
 * 与服务器通信: 每次请求一个 TCP 连接, 写一个 Request, 读一个 Reply, Reply 的 json 按 TypeRef 的类型解析,
 * 回调只在主线程执行一次. 服务器地址取系统属性 epic.server (host:port).
 */
public class RequestManager {
    /**
     * Used when the epic.server system property is unset.
     */
    private static final String DEFAULT_SERVER = "localhost:7700";
    /**
     * Milliseconds, applied both to connecting and to each blocking read of the reply.
     */
    private static final int TIMEOUT = 30000;
    /**
     * A cached pool: each concurrent request gets its own worker thread, and idle ones are reused.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * One Gson shared by all worker threads; Gson instances are thread-safe.
     */
    private final Gson gson = new Gson();

    private static final class InstanceHolder {
        static final RequestManager instance = new RequestManager();
    }

    public static RequestManager getInstance() {
        return InstanceHolder.instance;
    }

    public <T> void BasicConfig(TcpMessage.BasicConfig.opt opt, Map<String, ByteString> params, TypeRef<T> ref) {
        request(TcpMessage.Request.newBuilder().setModule("BasicConfig").setOpt(opt.getNumber()), params, ref);
    }

    public <T> void User(TcpMessage.User.opt opt, Map<String, ByteString> params, TypeRef<T> ref) {
        request(TcpMessage.Request.newBuilder().setModule("User").setOpt(opt.getNumber()), params, ref);
    }

    public <T> void Task(TcpMessage.Task.opt opt, Map<String, ByteString> params, TypeRef<T> ref) {
        request(TcpMessage.Request.newBuilder().setModule("Task").setOpt(opt.getNumber()), params, ref);
    }

    public <T> void Soft(TcpMessage.optr optr, TcpMessage.page page, Map<String, ByteString> params, TypeRef<T> ref) {
        request(page(TcpMessage.Request.newBuilder().setModule("Soft").setOpt(optr.getNumber()), page), params, ref);
    }

    public <T> void Card(String appkey, TcpMessage.optr optr, TcpMessage.page page, Map<String, ByteString> params, TypeRef<T> ref) {
        request(page(TcpMessage.Request.newBuilder().setModule("Card").setOpt(optr.getNumber()).setAppkey(appkey), page), params, ref);
    }

    public <T> void ModuleInfo(String appkey, TcpMessage.optr optr, Map<String, ByteString> params, TypeRef<T> ref) {
        request(TcpMessage.Request.newBuilder().setModule("ModuleInfo").setOpt(optr.getNumber()).setAppkey(appkey), params, ref);
    }

    public <T> void PublicPluginTemplate(TcpMessage.optr optr, TcpMessage.page page, Map<String, ByteString> params, TypeRef<T> ref) {
        request(page(TcpMessage.Request.newBuilder().setModule("PublicPluginTemplate").setOpt(optr.getNumber()), page), params, ref);
    }

    public <T> void PublicXposedModuleTemplate(TcpMessage.optr optr, TcpMessage.page page, Map<String, ByteString> params, TypeRef<T> ref) {
        request(page(TcpMessage.Request.newBuilder().setModule("PublicXposedModuleTemplate").setOpt(optr.getNumber()), page), params, ref);
    }

    public <T> void PublicGroovyShellTemplate(TcpMessage.optr optr, TcpMessage.page page, Map<String, ByteString> params, TypeRef<T> ref) {
        request(page(TcpMessage.Request.newBuilder().setModule("PublicGroovyShellTemplate").setOpt(optr.getNumber()), page), params, ref);
    }

    public <T> void PublicArtHookTemplate(TcpMessage.optr optr, TcpMessage.page page, Map<String, ByteString> params, TypeRef<T> ref) {
        request(page(TcpMessage.Request.newBuilder().setModule("PublicArtHookTemplate").setOpt(optr.getNumber()), page), params, ref);
    }

    public <T> void PublicNativeHookTemplate(TcpMessage.optr optr, TcpMessage.page page, Map<String, ByteString> params, TypeRef<T> ref) {
        request(page(TcpMessage.Request.newBuilder().setModule("PublicNativeHookTemplate").setOpt(optr.getNumber()), page), params, ref);
    }

    public <T> void PrivateAdsIdTemplate(TcpMessage.optr optr, TcpMessage.page page, Map<String, ByteString> params, TypeRef<T> ref) {
        request(page(TcpMessage.Request.newBuilder().setModule("PrivateAdsIdTemplate").setOpt(optr.getNumber()), page), params, ref);
    }

    public <T> void PrivatePluginTemplate(TcpMessage.optr optr, TcpMessage.page page, Map<String, ByteString> params, TypeRef<T> ref) {
        request(page(TcpMessage.Request.newBuilder().setModule("PrivatePluginTemplate").setOpt(optr.getNumber()), page), params, ref);
    }

    public <T> void PrivateNotNetWorkTemplate(TcpMessage.optr optr, TcpMessage.page page, Map<String, ByteString> params, TypeRef<T> ref) {
        request(page(TcpMessage.Request.newBuilder().setModule("PrivateNotNetWorkTemplate").setOpt(optr.getNumber()), page), params, ref);
    }

    public <T> void PrivateXposedModuleTemplate(TcpMessage.optr optr, TcpMessage.page page, Map<String, ByteString> params, TypeRef<T> ref) {
        request(page(TcpMessage.Request.newBuilder().setModule("PrivateXposedModuleTemplate").setOpt(optr.getNumber()), page), params, ref);
    }

    public <T> void PrivateGroovyShellTemplate(TcpMessage.optr optr, TcpMessage.page page, Map<String, ByteString> params, TypeRef<T> ref) {
        request(page(TcpMessage.Request.newBuilder().setModule("PrivateGroovyShellTemplate").setOpt(optr.getNumber()), page), params, ref);
    }

    public <T> void EpicPlugin(TcpMessage.EpicPlugin.opt opt, TcpMessage.page page, Map<String, ByteString> params, TypeRef<T> ref) {
        request(page(TcpMessage.Request.newBuilder().setModule("EpicPlugin").setOpt(opt.getNumber()), page), params, ref);
    }

    /**
     * Always sends opt Get and no params.
     */
    public <T> void OperationLogs(TcpMessage.page page, TypeRef<T> ref) {
        request(TcpMessage.Request.newBuilder().setModule("OperationLogs").setOpt(TcpMessage.optr.Get.getNumber()).setPage(page), null, ref);
    }

    /**
     * A null page leaves the request's page field unset.
     */
    private TcpMessage.Request.Builder page(TcpMessage.Request.Builder builder, TcpMessage.page page) {
        return page == null ? builder : builder.setPage(page);
    }

    /**
     * The request, token included, is built on the calling thread at call time; only the network
     * exchange runs on the executor.
     */
    private <T> void request(TcpMessage.Request.Builder builder, Map<String, ByteString> params, TypeRef<T> ref) {
        if (params != null) builder.putAllParams(params);
        String token = Configuration.getInstance().getString("token");
        // Without a stored token the field stays unset.
        if (token != null) builder.setToken(token);
        TcpMessage.Request request = builder.build();
        executor.execute(() -> {
            T data = null;
            Throwable error = null;
            try {
                data = send(request, ref);
            } catch (Throwable e) {
                error = e;
            }
            // Effectively final copies for the posted lambda; exactly one of result and exception
            // is non-null.
            T result = data;
            Throwable exception = error;
            // The callback runs exactly once, on the main thread, for success and failure alike.
            new Handler(Looper.getMainLooper()).post(() -> ref.getCallback().onResult(result, exception));
        });
    }

    private <T> T send(TcpMessage.Request request, TypeRef<T> ref) throws IOException {
        String server = System.getProperty("epic.server", DEFAULT_SERVER);
        // The port is the text after the last ':'; a value without ':' throws, and that reaches
        // the callback as the error.
        int index = server.lastIndexOf(':');
        // try-with-resources closes the socket after one request and one reply; no connection is
        // kept between calls.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(server.substring(0, index), Integer.parseInt(server.substring(index + 1))), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            OutputStream out = socket.getOutputStream();
            // Varint length-prefixed framing, matched by parseDelimitedFrom on the reply.
            request.writeDelimitedTo(out);
            out.flush();
            // Returns null when the stream ends before any byte, that is, when the server closed
            // without replying.
            TcpMessage.Reply reply = TcpMessage.Reply.parseDelimitedFrom(socket.getInputStream());
            if (reply == null) throw new EOFException("服务器未返回数据");
            T data = gson.fromJson(reply.getJson(), ref.getType());
            // Gson yields null for an empty or JSON null body; treating that as failure means
            // success always carries data.
            if (data == null) throw new IOException("服务器返回数据为空");
            return data;
        }
    }
}
