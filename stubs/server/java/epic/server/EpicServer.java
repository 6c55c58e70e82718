// Stand-in for the Epic Studio app's server, for running and testing the app: not part of the product.
package epic.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.epic.common.dao.TcpMessage;

/**
 * Loopback TCP server: one thread per connection, one length-delimited Request in, one
 * length-delimited Reply out. Requests are dispatched on their module to a {@link ModuleHandler}.
 */
public class EpicServer {
    private static final int SO_TIMEOUT = 30000;
    private final Map<String, ModuleHandler> handlers = new HashMap<>();
    private final UserHandler userHandler = new UserHandler(this);
    private final Accounts accounts = new Accounts();
    private final Apps apps = new Apps();
    private final Downloads downloads = new Downloads();
    private final TaskHandler taskHandler = new TaskHandler(this);
    private final OperationLogHandler operationLogs = new OperationLogHandler(this);
    private final UserConfigs userConfigs = new UserConfigs(this);
    private final List<Mail> outbox = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;
    private ServerSocket serverSocket;

    public EpicServer() {
        handlers.put("BasicConfig", new BasicConfigHandler(this));
        handlers.put("User", userHandler);
        handlers.put("Task", taskHandler);
        handlers.put("OperationLogs", operationLogs);
        handlers.put("Soft", new SoftHandler(this));
        handlers.put("Card", new CardHandler(this));
        handlers.put("ModuleInfo", new ModuleInfoHandler(this));
        handlers.put("EpicPlugin", new EpicPluginHandler(this));
        handlers.put("PrivateAdsIdTemplate", new PrivateTemplateHandler(this, "ads_template"));
        handlers.put("PrivatePluginTemplate", new PrivateTemplateHandler(this, "plugin_template"));
        handlers.put("PrivateNotNetWorkTemplate", new PrivateTemplateHandler(this, "not_network_template"));
        handlers.put("PrivateXposedModuleTemplate", new PrivateTemplateHandler(this, "xposed_module_template"));
        handlers.put("PrivateGroovyShellTemplate", new PrivateTemplateHandler(this, "groovy_shell_template"));
        for (String module : new String[]{"PublicPluginTemplate", "PublicXposedModuleTemplate", "PublicGroovyShellTemplate", "PublicArtHookTemplate", "PublicNativeHookTemplate"}) {
            handlers.put(module, new PublicTemplateHandler(this, module));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7700;
        int bound = new EpicServer().start(port);
        System.out.println("Epic server stand-in listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + bound);
    }

    /** Starts listening on loopback; port 0 takes a free port. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        ServerSocket listening = serverSocket;
        downloads.start();
        new Thread(() -> accept(listening), "epic-server-" + listening.getLocalPort()).start();
        return listening.getLocalPort();
    }

    public synchronized void stop() throws IOException {
        if (serverSocket != null) serverSocket.close();
        downloads.stop();
    }

    /** Service status reported to the app: false makes the status request answer 404 (stopped). */
    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    /** Mails "sent" by the server (password reset codes), oldest first. */
    public List<Mail> getOutbox() {
        return new ArrayList<>(outbox);
    }

    /** The code drawn in the captcha image of this captcha_token (what a person would read), or null. */
    public String getCaptchaCode(String captchaToken) {
        return userHandler.captchaCode(captchaToken);
    }

    /** Marks a recharge card as paid for this many VIP days: the app's Pay request with it succeeds once. */
    public void addRechargeCard(String card, int days) {
        userHandler.addRechargeCard(card, days);
    }

    /** Tasks finishing from now on fail with this text (shown as their last status); null: they succeed. */
    public void setTaskFailure(String reason) {
        taskHandler.setFailure(reason);
    }

    /** The result package of the task with this key once it is done, or null. */
    public byte[] getTaskResult(String key) {
        return taskHandler.getResult(key);
    }

    /**
     * Releases a new version of the app: the update check reports it while it is the newest, and its
     * package is served over HTTP on loopback.
     */
    public void releaseVersion(String versionName, int versionCode, String upgradeMsg, boolean force, byte[] apk) {
        JsonObject version = new JsonObject();
        version.addProperty("versionName", versionName);
        version.addProperty("versionCode", versionCode);
        version.addProperty("versionUpgradeMsg", upgradeMsg);
        version.addProperty("upgradeForce", force);
        version.addProperty("upgradeTime", System.currentTimeMillis());
        ((BasicConfigHandler) handlers.get("BasicConfig")).release(version, apk);
    }

    /** Creates an account, as registering does (without the captcha). */
    public void addUser(String username, String password, String email) {
        accounts.create(username, password, email);
    }

    /** Registers an app of the user, as a finished task does; returns its appkey. */
    public String addApp(String username, String name, String packageName, int version) {
        return apps.register(username, name, packageName, version).appkey;
    }

    /** A start of the processed app on a device, as the app reports it (the app manager's stats). */
    public void addLaunch(String appkey, String device) {
        synchronized (apps) {
            apps.find(appkey).launches.add(new Apps.Launch(device, System.currentTimeMillis()));
        }
    }

    /** The processed app checking a card key on a device at this time (ms): true when the card lets it run. */
    public boolean useCard(String appkey, String card, String device, long time) {
        return CardHandler.use(apps, appkey, card, device, time);
    }

    /** The activities and resource ids (name -> id) found in the app's package (its processing is not rebuilt here). */
    public void setAppContents(String appkey, List<String> activities, Map<String, Integer> resources) {
        synchronized (apps) {
            Apps.App app = apps.find(appkey);
            app.activities.addAll(activities);
            app.resources.putAll(resources);
        }
    }

    void send(Mail mail) {
        outbox.add(mail);
        // The log stands in for the mail: a person running the stand-in reads the code here.
        System.out.printf("mail to %s: %s%n%s%n", mail.to, mail.subject, mail.body);
    }

    Accounts getAccounts() {
        return accounts;
    }

    Apps getApps() {
        return apps;
    }

    /** The change log: handlers record each insert, update and delete they make for a user here. */
    OperationLogHandler getOperationLogs() {
        return operationLogs;
    }

    UserConfigs getUserConfigs() {
        return userConfigs;
    }

    Downloads getDownloads() {
        return downloads;
    }

    private void accept(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                Socket socket = listening.accept();
                new Thread(() -> serve(socket), "epic-server-connection").start();
            } catch (IOException e) {
                if (!listening.isClosed()) e.printStackTrace();
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket connection = socket) {
            connection.setSoTimeout(SO_TIMEOUT);
            TcpMessage.Request request = TcpMessage.Request.parseDelimitedFrom(connection.getInputStream());
            if (request == null) return;
            OutputStream out = connection.getOutputStream();
            TcpMessage.Reply.newBuilder().setJson(handle(request).toString()).build().writeDelimitedTo(out);
            out.flush();
        } catch (IOException e) {
            // The client went away; nothing to answer.
        }
    }

    private JsonObject handle(TcpMessage.Request request) {
        ModuleHandler handler = handlers.get(request.getModule());
        JsonObject reply;
        if (handler == null) {
            reply = ModuleHandler.reply(404, "未知模块: " + request.getModule());
        } else {
            try {
                reply = handler.handle(request);
            } catch (Exception e) {
                reply = ModuleHandler.reply(500, "服务器错误: " + e);
            }
        }
        reply.addProperty("time", System.currentTimeMillis());
        return reply;
    }

    /** Reads a data file shipped with the server, from the classpath as "server/<name>". */
    static String resource(String name) {
        try (InputStream in = EpicServer.class.getClassLoader().getResourceAsStream("server/" + name)) {
            if (in == null) throw new IllegalStateException("missing data file server/" + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
