package epic.studio;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_16LE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.common.collect.Iterables;
import com.google.protobuf.ByteString;

import epic.studio.common.config.Configuration;
import epic.studio.common.model.TaskStatus;
import epic.studio.common.model.UserInfo;
import epic.studio.common.util.TypeRef;
import epic.studio.entity.FileChooseType;
import epic.studio.entity.TaskInfo;
import epic.studio.entity.tree.Node;
import epic.studio.manager.RequestManager;
import epic.studio.manager.TaskDetailManager;
import epic.studio.manager.UserInfoManager;
import epic.studio.ui.activity.FileChoose;
import epic.studio.ui.activity.FunctionChoose;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.epic.common.dao.TcpMessage;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Console and new task. The APK is the build's own resource package (package epic.studio). */
public class ConsoleTaskTest extends AppTest {
    private final TaskDetailManager tasks = TaskDetailManager.getInstance();
    private File apk, text;

    @Before
    public void prepare() throws IOException {
        // the singletons outlive a test: point the settings at this app, drop earlier tasks and restart the polling
        Configuration.getInstance().build(RuntimeEnvironment.getApplication());
        tasks.remove(tasks.getTasks().stream().map(row -> row.getValue().getValue()).collect(Collectors.toList()));
        tasks.refresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File storage = Environment.getExternalStorageDirectory();
        apk = new File(storage, "demo.apk");
        text = new File(storage, "notes.txt");
        storage.mkdirs();
        Files.copy(Paths.get("target/aapt/resources.ap_"), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(text.toPath(), "hello");
        login();
    }

    @Test
    public void apkFromConsoleWithTwoFunctionsRunsToDone() throws IOException {
        MainActivity main = startMain().get();
        closeAnnouncement();
        main.findViewById(R.id.add).performClick();
        clickItem(0); // 选择APK
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        FileChoose files = Robolectric.buildActivity(FileChoose.class, pick).setup().get();
        waitUntil(() -> files.findViewById(R.id.recycler) != null && data(files.findViewById(R.id.recycler)).contains(apk));
        click(files.findViewById(R.id.recycler), data(files.findViewById(R.id.recycler)).indexOf(apk));
        shadowOf(main).receiveResult(pick, 200, shadowOf(files).getResultIntent());

        Intent chooseIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        FunctionChoose choose = chooser(chooseIntent);
        choose(choose, 101, "app_name", "新名字");
        choose(choose, 102, "message", "欢迎使用");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        clickItem(0); // the APK's first activity
        TaskInfo task = submit(choose);
        shadowOf(main).receiveResult(chooseIntent, 200, null);

        RecyclerView list = main.findViewById(R.id.recycler);
        waitUntil(() -> text(row(list, 0), R.id.state).equals(main.getString(R.string.status_complete)));
        assertEquals("[修改应用名称, 启动公告]", task.getHandle().toString());
        // the upload was cut by the resource rules; the result holds it and the functions with their config
        Map<String, String> result = entries(server.getTaskResult(task.getKey()));
        assertEquals("[AndroidManifest.xml, assets/epic/task.json, resources.arsc]", result.keySet().toString());
        String json = result.get("assets/epic/task.json");
        assertTrue(json, json.contains("\"app_name\":\"新名字\"") && json.contains("\"activity_infos\":[\"epic.studio.MainActivity\"]"));
    }

    @Test
    public void consoleShowsInfoDeliversTheResultAndDeletes() throws IOException {
        FunctionChoose choose = chooser(apk);
        choose(choose, 101, "app_name", "新名字");
        TaskInfo task = submit(choose);
        waitUntil(() -> TaskDetailManager.isFinished(task));
        MainActivity main = startMain().get();
        closeAnnouncement();
        RecyclerView list = main.findViewById(R.id.recycler);
        click(list, 0);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("修改应用名称", text(row(info.findViewById(R.id.task_events_recycler), 0), R.id.state));
        RecyclerView status = info.findViewById(R.id.task_status_recycler);
        assertEquals(task.getRecord().size(), status.getAdapter().getItemCount());
        assertEquals("处理完成", text(row(status, task.getRecord().size() - 1), R.id.state));

        info.findViewById(R.id.task_archive).performClick();
        waitUntil(() -> shown("已安装的"));
        try (ZipFile merged = new ZipFile(task.getOld()); ZipFile source = new ZipFile(apk)) {
            assertEquals(source.size() + 1, merged.size());
            assertTrue(merged.getEntry("assets/epic/task.json") != null);
        }
        // the installed epic.studio has another signature (the merged package is unsigned): uninstall first
        clickButton(DialogInterface.BUTTON_NEGATIVE);
        Intent uninstall = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:epic.studio", uninstall.getDataString());

        row(list, 0).performLongClick();
        idle();
        assertTrue(shown(String.format(main.getString(R.string.dialog_delete_task), task.getName())));
        clickButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(tasks.getTasks().isEmpty() && data(list).isEmpty());
        assertFalse(new File(task.getOld()).exists() || new File(task.getIco()).exists());
        waitUntil(() -> server.getTaskResult(task.getKey()) == null);
    }

    @Test
    public void mergedPackageOfAnAppNotInstalledOpensTheInstaller() throws IOException {
        File other = new File(apk.getParent(), "other.apk");
        renamePackage(apk, other, "epic.sample");
        FunctionChoose choose = chooser(other);
        choose(choose, 101, "app_name", "新名字");
        TaskInfo task = submit(choose);
        waitUntil(() -> TaskDetailManager.isFinished(task));
        MainActivity main = startMain().get();
        closeAnnouncement();
        click(main.findViewById(R.id.recycler), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.task_archive).performClick();
        Intent[] install = new Intent[1];
        waitUntil(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content://epic.studio.fileprovider/external_files/out/" + task.getKey(), install[0].getDataString());
    }

    @Test
    public void nothingSentWithoutFunctionOrWithRequiredRuleEmpty() {
        FunctionChoose choose = chooser(text);
        choose.findViewById(R.id.submit).performClick();
        assertEquals(choose.getString(R.string.not_select_function), ShadowToast.getTextOfLatestToast());
        Node node = choose(choose, 101, "app_name", "");
        assertEquals(choose.getString(R.string.rule_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && tasks.getTasks().isEmpty());
        assertFalse(node.isCheck() || choose.isFinishing());
    }

    @Test
    public void sameTaskIsBusyThenExists() {
        FunctionChoose first = chooser(text), again = chooser(text);
        for (FunctionChoose choose : Arrays.asList(first, again)) {
            choose(choose, 101, "app_name", "x");
            choose(choose, 202);
        }
        first.findViewById(R.id.submit).performClick();
        again.findViewById(R.id.submit).performClick();
        waitUntil(() -> shown(first.getString(R.string.task_busy)) && (first.isFinishing() || again.isFinishing()));
        FunctionChoose refused = first.isFinishing() ? again : first;
        TaskInfo task = tasks.getTasks().get(0).getValue().getValue();
        waitUntil(() -> TaskDetailManager.isFinished(task));
        refused.findViewById(R.id.submit).performClick();
        waitUntil(() -> shown(first.getString(R.string.task_exists)));
        assertEquals(1, tasks.getTasks().size());
    }

    @Test
    public void failedTaskShowsItsFailureText() {
        server.setTaskFailure("签名校验失败");
        TaskInfo task = textTask();
        waitUntil(() -> TaskDetailManager.isFinished(task));
        MainActivity main = startMain().get();
        closeAnnouncement();
        RecyclerView list = main.findViewById(R.id.recycler);
        assertEquals(main.getString(R.string.status_fail), text(row(list, 0), R.id.state));
        click(list, 0);
        Dialog info = ShadowDialog.getLatestDialog();
        RecyclerView status = info.findViewById(R.id.task_status_recycler);
        assertEquals("处理失败: 签名校验失败", text(row(status, status.getAdapter().getItemCount() - 1), R.id.state));
        info.findViewById(R.id.task_archive).performClick();
        assertEquals("任务执行失败,没有结果包", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tasksSurviveRestartAndKeepUpdating() throws Exception {
        TaskInfo task = textTask();
        // a new start of the process: the manager is made again from what it saved
        Constructor<TaskDetailManager> constructor = TaskDetailManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        TaskInfo saved = constructor.newInstance().find(task.getKey()).getValue().getValue();
        assertEquals(task.getHandle(), saved.getHandle());
        waitUntil(() -> TaskDetailManager.isFinished(saved));
        assertEquals(200, Iterables.getLast(saved.getRecord()).status);
    }

    @Test
    public void recycledTaskRowFollowsOnlyItsNewTask() throws IOException {
        serverDown(); // no polling answers: the tasks change only here
        TaskInfo first = new TaskInfo(text, "first", null), second = new TaskInfo(text, "second", null);
        MainActivity main = startMain().get();
        RecyclerView list = main.findViewById(R.id.recycler);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(list, 0));
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, 1);
        assertSame(tasks.find(first.getKey()), data(list).get(1));
        second.getRecord().add(new TaskStatus.data.Status("处理中", 100));
        tasks.find("second").setValue(tasks.find("second").getValue());
        assertEquals(main.getString(R.string.status_wait), text(holder.itemView, R.id.state));
    }

    @Test
    public void storageDeniedForGoodClosesTheChooserWithoutAskingAgain() {
        ShadowEnvironment.addExternalDir("sdcard");
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), FileChoose.class);
        FileChooseType.File.attachTo(pick, "data");
        FileChoose files = Robolectric.buildActivity(FileChoose.class, pick).setup().get();
        files.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(files.isFinishing());
    }

    @Test
    public void startAndEndRuleUploadsOnlyTheDexFiles() throws IOException {
        File dex = new File(apk.getParent(), "dex.apk");
        copyWith(dex, "classes.dex", "dex", "classes.txt", "not a dex");
        FunctionChoose choose = chooser(dex);
        choose(choose, 202); // rules: classes….dex and @META-INF/
        TaskInfo task = submit(choose);
        waitUntil(() -> TaskDetailManager.isFinished(task));
        assertEquals("[assets/epic/task.json, classes.dex]", entries(server.getTaskResult(task.getKey())).keySet().toString());
    }

    @Test
    public void malformedDexShowsTheErrorAndClosesTheProgress() throws IOException {
        File bad = new File(apk.getParent(), "bad.apk");
        copyWith(bad, "classes.dex", "not a dex");
        FunctionChoose choose = chooser(bad);
        RecyclerView list = choose.findViewById(R.id.recycler);
        click(list, data(list).size() - 1); // opens 高级功能
        Node node = choose(choose, 303); // 方法拦截 picks a method from the dex
        Dialog rule = ShadowDialog.getLatestDialog();
        ((CheckBox) rule.findViewById(R.id.rule_root).findViewWithTag("log_args")).setChecked(true);
        rule.findViewById(R.id.rule_next).performClick();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发生异常:"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
        assertFalse(node.isCheck());
    }

    @Test
    public void corruptApkChosenAsAFileIsRefused() throws IOException {
        File broken = new File(apk.getParent(), "broken.apk");
        Files.writeString(broken.toPath(), "not a zip");
        MainActivity main = startMain().get();
        closeAnnouncement();
        main.findViewById(R.id.add).performClick();
        clickItem(1); // 选择文件
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, 200, new Intent().putExtra("path", broken.getAbsolutePath()));
        assertEquals(main.getString(R.string.file_not_apk), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** A task on the text file with one function without rule (签名校验绕过). */
    private TaskInfo textTask() {
        FunctionChoose choose = chooser(text);
        choose(choose, 202);
        return submit(choose);
    }

    private static FunctionChoose chooser(File file) {
        return chooser(new Intent(RuntimeEnvironment.getApplication(), FunctionChoose.class).putExtra("data", file.getAbsolutePath()));
    }

    private static FunctionChoose chooser(Intent intent) {
        FunctionChoose choose = Robolectric.buildActivity(FunctionChoose.class, intent).setup().get();
        waitUntil(() -> !data(choose.findViewById(R.id.recycler)).isEmpty());
        return choose;
    }

    /** Taps a function; given rule values (name, text, ...), fills its rule dialog. */
    private static Node choose(FunctionChoose choose, int value, String... rules) {
        RecyclerView list = choose.findViewById(R.id.recycler);
        Node node = (Node) data(list).stream().filter(item -> item instanceof Node && ((Node) item).value == value).findFirst().get();
        click(list, data(list).indexOf(node));
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < rules.length; i += 2) {
            ((EditText) dialog.findViewById(R.id.rule_root).findViewWithTag(rules[i])).setText(rules[i + 1]);
        }
        if (rules.length > 0) dialog.findViewById(R.id.rule_next).performClick();
        idle();
        return node;
    }

    private TaskInfo submit(FunctionChoose choose) {
        choose.findViewById(R.id.submit).performClick();
        waitUntil(choose::isFinishing);
        return tasks.getTasks().get(0).getValue().getValue();
    }

    /** A user made through the server's Java API, logged in by the app's request and kept as the login dialog does. */
    private void login() {
        server.addUser("tester", "secret1", "tester@example.com");
        Map<String, ByteString> params = new HashMap<>();
        params.put("username", ByteString.copyFromUtf8("tester"));
        params.put("password", ByteString.copyFromUtf8("secret1"));
        AtomicReference<UserInfo> user = new AtomicReference<>();
        RequestManager.getInstance().User(TcpMessage.User.opt.Login, params, new TypeRef<UserInfo>((data, e) -> user.set(data)) {
        });
        waitUntil(() -> user.get() != null);
        UserInfoManager.getInstance().setUserInfo(user.get());
    }

    /** A copy of the APK under another package name of the same length (the binary manifest's strings are UTF-16). */
    private static void renamePackage(File from, File to, String name) throws IOException {
        try (ZipFile in = new ZipFile(from); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(to))) {
            for (ZipEntry entry : Collections.list(in.entries())) {
                byte[] bytes = in.getInputStream(entry).readAllBytes();
                if (entry.getName().equals("AndroidManifest.xml")) {
                    bytes = latin1(bytes).replace(latin1("epic.studio".getBytes(UTF_16LE)), latin1(name.getBytes(UTF_16LE))).getBytes(ISO_8859_1);
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
            }
        }
    }

    /** A copy of the APK with extra entries (name, text, name, text, ...). */
    private void copyWith(File to, String... extra) throws IOException {
        try (ZipFile in = new ZipFile(apk); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(to))) {
            for (ZipEntry entry : Collections.list(in.entries())) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(in.getInputStream(entry).readAllBytes());
            }
            for (int i = 0; i < extra.length; i += 2) {
                out.putNextEntry(new ZipEntry(extra[i]));
                out.write(extra[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static String latin1(byte[] bytes) {
        return new String(bytes, ISO_8859_1);
    }

    private static Map<String, String> entries(byte[] zip) throws IOException {
        Map<String, String> entries = new TreeMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) entries.put(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        return entries;
    }

    private static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static void clickButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private static void clickItem(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        idle();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(8000, EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Whether a dialog that shows a message starting with this text is open. */
    private static boolean shown(String message) {
        return ShadowDialog.getShownDialogs().stream().map(dialog -> dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null)
                .anyMatch(view -> view instanceof TextView && ((TextView) view).getText().toString().startsWith(message));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
