// Stand-in for the Epic Studio app's server, for running and testing the app: not part of the product.
package epic.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Files the app downloads over HTTP (the update packages), served on loopback beside the TCP
 * server; their URLs are built from the port it got.
 */
class Downloads {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer http;

    synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    synchronized void stop() {
        if (http != null) http.stop(0);
    }

    void put(String path, byte[] content) {
        files.put(path, content);
    }

    boolean contains(String path) {
        return files.containsKey(path);
    }

    synchronized String url(String path) {
        InetSocketAddress address = http.getAddress();
        return String.format("http://%s:%d%s", address.getAddress().getHostAddress(), address.getPort(), path);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] content = exchange.getRequestMethod().equals("GET") ? files.get(exchange.getRequestURI().getPath()) : null;
        if (content == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
