// Stand-in for the Epic Studio app's server, for running and testing the app: not part of the product.
package epic.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.epic.common.dao.TcpMessage;

/**
 * Tasks: the function tree (data file functions.json), the ad platforms for the app's ad check
 * (ad_platform.json), the upload of a task's package in chunks, the task's status stepping through
 * its functions to done, and the result package. APK processing is not rebuilt: the result package
 * holds the uploaded entries that have content, plus assets/epic/task.json describing the task.
 * A done APK task registers the user's app in {@link Apps}.
 */
class TaskHandler extends ModuleHandler {
    static final long STEP_MILLIS = 300;
    static final int RESULT_CHUNK = 512 * 1024;
    private final SecureRandom random = new SecureRandom();
    private final JsonArray functions;
    private final Map<Integer, JsonObject> nodes = new HashMap<>();
    private final String adPlatforms;
    private final long uploadLimit;
    private final Map<String, Task> tasks = new HashMap<>();
    private final Map<String, Task> uploads = new HashMap<>();
    private final Map<String, byte[]> packages = new HashMap<>();
    private final ScheduledExecutorService stepper = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "epic-server-tasks");
        thread.setDaemon(true);
        return thread;
    });
    private volatile String failure;

    private static class Task {
        final String key, owner, name, packageName, file, md5;
        final int version;
        final long size;
        final JsonArray functions;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        final List<JsonObject> status = new ArrayList<>();
        byte[] pack, result;
        boolean finished;

        Task(String key, String owner, String name, String packageName, String file, String md5, int version, long size, JsonArray functions) {
            this.key = key;
            this.owner = owner;
            this.name = name;
            this.packageName = packageName;
            this.file = file;
            this.md5 = md5;
            this.version = version;
            this.size = size;
            this.functions = functions;
        }
    }

    TaskHandler(EpicServer server) {
        super(server);
        functions = JsonParser.parseString(EpicServer.resource("functions.json")).getAsJsonArray();
        for (JsonElement header : functions) {
            for (JsonElement node : header.getAsJsonObject().getAsJsonArray("child")) {
                nodes.put(node.getAsJsonObject().get("value").getAsInt(), node.getAsJsonObject());
            }
        }
        adPlatforms = EpicServer.resource("ad_platform.json");
        uploadLimit = JsonParser.parseString(EpicServer.resource("basic_config.json")).getAsJsonObject().get("local_upload_size").getAsLong();
    }

    /** Tasks finishing from now on fail with this text (null: they succeed). */
    void setFailure(String failure) {
        this.failure = failure;
    }

    @Override
    JsonObject handle(TcpMessage.Request request) throws Exception {
        TcpMessage.Task.opt opt = TcpMessage.Task.opt.forNumber(request.getOpt());
        if (opt == null) return reply(400, "未知操作");
        if (opt == TcpMessage.Task.opt.GetFunction) {
            JsonObject reply = reply(200, "获取成功");
            reply.add("data", functions.deepCopy());
            return reply;
        }
        if (opt == TcpMessage.Task.opt.GetAdPlatform) {
            JsonObject reply = reply(200, "获取成功");
            reply.addProperty("data", adPlatforms);
            return reply;
        }
        Accounts.Account account = server.getAccounts().byToken(request.getToken());
        if (account == null) return reply(401, "未登录或登录已过期");
        switch (opt) {
            case Create:
                return create(request, account);
            case Upload:
                return upload(request, account);
            case GetStatus:
                return status(param(request, "key"), account);
            case GetResult:
                return result(param(request, "key"), Long.parseLong(param(request, "offset")), account);
            case Delete:
                return delete(param(request, "keys"), account);
            default:
                return reply(400, "未知操作");
        }
    }

    private synchronized JsonObject create(TcpMessage.Request request, Accounts.Account account) {
        String key = param(request, "key");
        if (key.isEmpty()) return reply(400, "缺少任务key");
        JsonArray chosen = JsonParser.parseString(param(request, "functions")).getAsJsonArray();
        if (chosen.isEmpty()) return reply(400, "未选择任何功能");
        for (JsonElement element : chosen) {
            JsonObject node = nodes.get(element.getAsJsonObject().get("value").getAsInt());
            if (node == null) return reply(400, "未知功能: " + element.getAsJsonObject().get("name").getAsString());
            if (node.has("vip") && node.get("vip").getAsBoolean() && account.expireTime <= System.currentTimeMillis()) {
                return reply(403, node.get("name").getAsString() + " 仅限VIP用户使用");
            }
        }
        long size = Long.parseLong(param(request, "size"));
        if (size > uploadLimit) return reply(413, "上传文件超过大小限制");
        Task existing = tasks.get(key);
        if (existing != null) return existing.finished ? reply(409, "任务已存在") : reply(429, "任务正在处理中");
        if (uploads.values().stream().anyMatch(task -> task.key.equals(key))) return reply(429, "任务正在处理中");
        String version = param(request, "version");
        Task task = new Task(key, account.username, param(request, "name"), param(request, "package"), param(request, "file"),
                param(request, "md5"), version.isEmpty() ? 0 : Integer.parseInt(version), size, chosen);
        account.taskCount++;
        JsonObject reply = reply(200, "任务已创建");
        JsonObject data = new JsonObject();
        data.addProperty("key", key);
        // The same package was uploaded before: the task starts on it without an upload.
        byte[] pack = packages.get(task.md5);
        if (pack != null) {
            start(task, pack);
            data.addProperty("token", "");
            reply.addProperty("skip_upload", true);
        } else {
            byte[] bytes = new byte[24];
            random.nextBytes(bytes);
            String token = HexFormat.of().formatHex(bytes);
            uploads.put(token, task);
            data.addProperty("token", token);
        }
        reply.add("data", data);
        return reply;
    }

    private synchronized JsonObject upload(TcpMessage.Request request, Accounts.Account account) throws Exception {
        String token = param(request, "token");
        Task task = uploads.get(token);
        if (task == null || !task.owner.equals(account.username)) return reply(404, "上传不存在或已结束");
        if (Long.parseLong(param(request, "offset")) != task.received.size()) return reply(400, "上传偏移错误");
        task.received.write(request.getParamsOrDefault("data", ByteString.EMPTY).toByteArray());
        if (task.received.size() > task.size) {
            uploads.remove(token);
            return reply(400, "上传数据超过声明的大小");
        }
        if ("1".equals(param(request, "last"))) {
            uploads.remove(token);
            byte[] pack = task.received.toByteArray();
            if (pack.length != task.size || !HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(pack)).equals(task.md5)) {
                return reply(400, "上传不完整");
            }
            packages.put(task.md5, pack);
            start(task, pack);
        }
        return reply(200, "上传成功");
    }

    private void start(Task task, byte[] pack) {
        task.pack = pack;
        tasks.put(task.key, task);
        task.status.add(status("任务已提交,等待处理", 0));
        stepper.schedule(() -> step(task, 0), STEP_MILLIS, TimeUnit.MILLISECONDS);
    }

    /** One step per function, then the result. */
    private synchronized void step(Task task, int index) {
        if (tasks.get(task.key) != task) return;
        if (index < task.functions.size()) {
            task.status.add(status("正在处理: " + task.functions.get(index).getAsJsonObject().get("name").getAsString(), 100));
            stepper.schedule(() -> step(task, index + 1), STEP_MILLIS, TimeUnit.MILLISECONDS);
            return;
        }
        task.finished = true;
        try {
            if (failure != null) throw new IOException(failure);
            task.result = buildResult(task);
            task.status.add(status("处理完成", 200));
            if (!task.packageName.isEmpty()) {
                server.getApps().register(task.owner, task.name, task.packageName, task.version);
            }
        } catch (IOException e) {
            task.status.add(status("处理失败: " + e.getMessage(), 404));
        }
    }

    private byte[] buildResult(Task task) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            if (task.packageName.isEmpty()) {
                zip.putNextEntry(new ZipEntry(task.file));
                zip.write(task.pack);
            } else {
                int entries = 0;
                try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(task.pack))) {
                    for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                        byte[] bytes = in.readAllBytes();
                        // An entry kept without content (an ignored resource rule) stays as the original has it.
                        if (bytes.length == 0) continue;
                        zip.putNextEntry(new ZipEntry(entry.getName()));
                        zip.write(bytes);
                        entries++;
                    }
                }
                if (entries == 0) throw new IOException("上传包中没有可处理的文件");
            }
            JsonObject info = new JsonObject();
            info.addProperty("key", task.key);
            info.add("functions", task.functions);
            info.addProperty("time", System.currentTimeMillis());
            zip.putNextEntry(new ZipEntry("assets/epic/task.json"));
            zip.write(info.toString().getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private synchronized JsonObject status(String key, Accounts.Account account) {
        Task task = tasks.get(key);
        if (task == null || !task.owner.equals(account.username)) return reply(404, "任务不存在");
        JsonArray list = new JsonArray();
        task.status.forEach(item -> list.add(item.deepCopy()));
        JsonObject data = new JsonObject();
        data.add("Status", list);
        JsonObject reply = reply(200, "获取成功");
        reply.add("data", data);
        return reply;
    }

    private synchronized JsonObject result(String key, long offset, Accounts.Account account) {
        Task task = tasks.get(key);
        if (task == null || !task.owner.equals(account.username)) return reply(404, "任务不存在");
        if (task.result == null) return reply(400, task.finished ? "任务执行失败,没有结果包" : "任务尚未完成");
        int from = (int) Math.min(offset, task.result.length);
        int to = Math.min(from + RESULT_CHUNK, task.result.length);
        JsonObject reply = reply(200, "获取成功");
        reply.addProperty("data", Base64.getEncoder().encodeToString(Arrays.copyOfRange(task.result, from, to)));
        reply.addProperty("total", task.result.length);
        return reply;
    }

    private synchronized JsonObject delete(String keys, Accounts.Account account) {
        for (String key : keys.split(",")) {
            Task task = tasks.get(key);
            if (task != null && task.owner.equals(account.username)) tasks.remove(key);
        }
        return reply(200, "删除成功");
    }

    /** A record in the shape of the app's TaskStatus.data.Status. */
    private static JsonObject status(String desc, int status) {
        JsonObject item = new JsonObject();
        item.addProperty("desc", desc);
        item.addProperty("status", status);
        return item;
    }

    /** The result package of a task, or null (for tests). */
    synchronized byte[] getResult(String key) {
        Task task = tasks.get(key);
        return task == null ? null : task.result;
    }
}
