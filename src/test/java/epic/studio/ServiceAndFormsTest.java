package epic.studio;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import epic.studio.common.model.Helper;
import epic.studio.common.model.Server;
import epic.studio.common.model.SoftInfo;
import epic.studio.common.util.ClipboardUtils;
import epic.studio.common.util.ViewTraverser;
import epic.studio.manager.BasicConfigManager;
import epic.studio.manager.UserInfoManager;
import epic.studio.ui.activity.CardManagerActivity;
import epic.studio.ui.activity.LocalRegisterCardKeyGenerator;
import epic.studio.ui.activity.ModuleConfigActivity;
import epic.studio.ui.activity.ServerErrorActivity;
import epic.studio.ui.activity.SoftInfoActivity;
import epic.studio.ui.soft.SoftManagerFragment;
import epic.studio.widget.CustomInput;
import epic.studio.widget.CustomList;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Random;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test drives real screens against the test server and waits on conditions with waitUntil,
 * never on fixed delays. UI steps that run on the main looper only land after an idle or a wait.
 */
public class ServiceAndFormsTest extends AppTest {
    @Before
    public void reset() {
        // Layout is set to null so a later wait for a non-null layout sees this run's load, not
        // one left over from an earlier test.
        UserInfoManager.getInstance().clear();
        BasicConfigManager.getInstance().setLayout(null);
    }

    @Test
    public void newerVersionDownloadsWithProgressAndIsInstalled() throws Exception {
        // The fixed seed 7 gives the same 200,000 bytes on every run, so a byte-for-byte failure
        // can be reproduced.
        byte[] apk = new byte[200_000];
        new Random(7).nextBytes(apk);
        server.releaseVersion("1.1", 2, "修复若干问题", false, apk);
        MainActivity main = startMain().get();
        // The title joins version name and code: "1.1" with code 2 gives "1.1(2)".
        AlertDialog update = (AlertDialog) waitForDialog(d -> titleOf(d).equals("有新版本 - 1.1(2)"));
        // A release that is not forced keeps its cancel button.
        assertEquals(View.VISIBLE, update.getButton(BUTTON_NEGATIVE).getVisibility());
        press(update, BUTTON_POSITIVE);
        Intent install = started(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is stored in the cache dir as update_<versionName>.apk and must equal the
        // served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(main.getCacheDir(), "update_1.1.apk").toPath()));
        Dialog progress = waitForDialog(d -> d.findViewById(R.id.progress_bar) != null);
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("正在下载 100%", textOf(progress.findViewById(R.id.progress_msg)));
    }

    @Test
    public void forcedUpdateHasNoCancelAndAFailedDownloadIsReported() throws Exception {
        server.releaseVersion("2.0", 3, "必须更新", true, new byte[1024]);
        MainActivity main = startMain().get();
        AlertDialog update = (AlertDialog) waitForDialog(d -> titleOf(d).startsWith("有新版本 - 2.0"));
        assertEquals(View.GONE, update.getButton(BUTTON_NEGATIVE).getVisibility());
        // The server stops only after the update dialog is up, so the version check succeeds and
        // the download fails.
        server.stop();
        press(update, BUTTON_POSITIVE);
        waitForDialog(d -> messageOf(d).startsWith("发生异常:"));
        // A failed download must leave no partial file and must not start the installer.
        assertFalse(new File(main.getCacheDir(), "update_2.0.apk").exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void announcementShowsAgainAfterCancelButNotAfterOk() {
        startMain();
        Dialog notice = waitForDialog(d -> d.findViewById(R.id.markdown) != null);
        String page = shadowOf((WebView) notice.findViewById(R.id.markdown)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h3>欢迎使用 Epic Studio</h3>"));
        // the app's own version is the newest: no update dialog
        settle();
        // settle() has given a late update check 1.5 s to show its dialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> titleOf(d).startsWith("有新版本")));
        // Cancel only closes the notice. The next start must show it again, and the wait below
        // depends on that.
        notice.findViewById(R.id.cancel).performClick();
        assertFalse(notice.isShowing());

        // Clearing the shadow's dialog list makes the next wait match only dialogs from the new
        // start.
        ShadowDialog.reset();
        startMain();
        waitForDialog(d -> d.findViewById(R.id.markdown) != null).findViewById(R.id.ok).performClick();

        ShadowDialog.reset();
        // After OK the notice must stay away. settle() leaves it time to appear if it were going
        // to.
        startMain();
        settle();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.markdown) != null));
    }

    @Test
    public void stoppedServerReplacesMainByItsLayout() {
        // When the server reports it is not running, MainActivity finishes and hands over to
        // ServerErrorActivity.
        server.setRunning(false);
        MainActivity main = startMain().get();
        Intent next = started(main);
        assertEquals(ServerErrorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The intent MainActivity started carries the server data. The error screen renders its
        // layout into the container.
        ServerErrorActivity error = Robolectric.buildActivity(ServerErrorActivity.class, next).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) error.findViewById(R.id.container)).getChildAt(0);
        assertEquals("服务器维护中", textOf((TextView) root.getChildAt(0)));
    }

    @Test
    public void moduleConfigFromAppDetailSavesAndIsReadBackAndHandsTheAppOn() {
        SoftInfoActivity detail = appDetail();
        Intent intent = tap(detail, "启动公告");
        assertEquals(ModuleConfigActivity.class.getName(), intent.getComponent().getClassName());
        ModuleConfigActivity first = openModuleConfig(intent);
        ViewGroup form = (ViewGroup) ((ViewGroup) first.findViewById(R.id.container)).getChildAt(0);
        // The form's first label starts with the package name followed by a space.
        assertTrue(((TextView) form.getChildAt(0)).getText().toString().startsWith("com.example.demo "));
        input(first, "title").setText("新年快乐");
        input(first, "show_count").setText("3");
        shadowOf(first).clickMenuItem(R.id.menu_save);
        // Saving is asynchronous. The success toast marks the point where reopening reads the
        // saved values.
        waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        ModuleConfigActivity second = openModuleConfig(intent);
        // A fresh activity must read the values back. Numbers come back as strings, e.g. "3".
        assertEquals("新年快乐", input(second, "title").getValue());
        assertEquals("3", input(second, "show_count").getValue());

        // ClickType 3 inside the module config hands the app on to the card manager
        ModuleConfigActivity verify = openModuleConfig(tap(detail, "网络验证"));
        Intent cards = tap(verify, "卡密管理");
        assertEquals(CardManagerActivity.class.getName(), cards.getComponent().getClassName());
        // assertSame shows the card manager gets the same data object the detail screen holds,
        // passed through the CustomBinder.
        assertSame(detail.data, ((SoftManagerFragment.CustomBinder<?>) cards.getBundleExtra("data").getBinder("data")).getValue());
    }

    @Test
    public void exportImportRefusesOtherTypeAndRequiredInputStopsSave() {
        ModuleConfigActivity screen = openModuleConfig(tap(appDetail(), "启动公告"));
        input(screen, "title").setText("导出的标题");
        shadowOf(screen).clickMenuItem(R.id.menu_export);
        String exported = ClipboardUtils.getClipboardText(screen);
        // Export format: the prefix, the Base64 payload in brackets, then the module type digit (1
        // here).
        assertTrue(exported, exported.startsWith("Epic_Soft_Config->[") && exported.endsWith("]1"));

        // The title is cleared first, so the refused import below leaves it empty for the
        // required-field check at save.
        input(screen, "title").setText("");
        // Only the trailing type digit changes, from 1 to 2, so the refusal is due to the type
        // alone.
        ClipboardUtils.copyTextToClipboard(screen, exported.substring(0, exported.length() - 1) + "2");
        shadowOf(screen).clickMenuItem(R.id.menu_import);
        assertEquals("导入模块类型不匹配", ShadowToast.getTextOfLatestToast());

        shadowOf(screen).clickMenuItem(R.id.menu_save);
        assertTrue(messageOf(ShadowDialog.getLatestDialog()).contains("请填写公告标题"));

        ClipboardUtils.copyTextToClipboard(screen, exported);
        shadowOf(screen).clickMenuItem(R.id.menu_import);
        // Import asks first. Here the negative button is the one that applies the import.
        press(ShadowDialog.getLatestDialog(), BUTTON_NEGATIVE);
        assertEquals("导出的标题", input(screen, "title").getValue());
        // an export of something that is not a config is refused with the error
        ClipboardUtils.copyTextToClipboard(screen, "Epic_Soft_Config->[" + Base64.getEncoder().encodeToString("[1]".getBytes()) + "]1");
        shadowOf(screen).clickMenuItem(R.id.menu_import);
        press(ShadowDialog.getLatestDialog(), BUTTON_NEGATIVE);
        // A payload that parses as a JSON array, not an object, is reported with the exception
        // name in the message.
        assertTrue(messageOf(ShadowDialog.getLatestDialog()).contains("JsonSyntaxException"));
    }

    @Test
    public void timeDateAndColourPickersFillTheirInputs() {
        ModuleConfigActivity screen = openModuleConfig(tap(appDetail(), "启动公告"));
        input(screen, "daily_time").performClick();
        pickTime(7, 5);
        // The time is zero-padded to HH:mm: 7 and 5 give "07:05".
        assertEquals("07:05", input(screen, "daily_time").getValue());

        input(screen, "start_time").performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 0 is January. A time picker follows the date,
        // and seconds are always written as 00.
        date.updateDate(2025, 0, 31);
        press(date, BUTTON_POSITIVE);
        pickTime(23, 59);
        assertEquals("2025-01-31 23:59:00", input(screen, "start_time").getValue());

        input(screen, "title_color").performClick();
        // Accepting without a choice keeps the start colour. The colour is stored as a signed int
        // in decimal, so opaque white 0xFFFFFFFF reads -1.
        press(ShadowDialog.getLatestDialog(), BUTTON_POSITIVE);
        // the picker opens on white
        assertEquals("-1", input(screen, "title_color").getValue());
    }

    @Test
    public void clickTypesOfAServerLayoutDoTheirActions() {
        Server stopped = new Server();
        // Each button's text equals its click type, so tap(screen, "n") finds the button of type
        // n. The Epic prefix is bound to the android namespace URI.
        stopped.layout = "<Root xmlns:Epic=\"http://schemas.android.com/apk/res/android\">"
                + button(1, "{'Activity': 'epic.studio.ui.activity.LocalRegisterCardKeyGenerator'}")
                + "<RecyclerViewNode><List Epic:Key='list' Epic:DataSourceType='0' Epic:DataSource='alpha,beta,Gamma' />"
                + button(5, "{'Recycler_Key': 'list', 'Invoke_Method': 'Search'}") + "</RecyclerViewNode>"
                + button(6, "{'Title': '说明', 'Message': '维护两小时'}")
                + button(7, "{'Url': 'https://www.example.com/'}") + button(8, "{'QQ': '10001'}")
                + button(9, "{'QQ_Group': '20002'}") + button(10, "{'Email': 'help@example.com'}")
                + button(11, "{'Url': 'https://www.example.com/help'}") + "</Root>";
        Activity screen = Robolectric.buildActivity(ServerErrorActivity.class, new Intent().putExtra("data", stopped)).setup().get();
        assertEquals(LocalRegisterCardKeyGenerator.class.getName(), tap(screen, "1").getComponent().getClassName());
        // a search filters the list's own items and an empty one shows them all again
        CustomList list = screen.findViewById(android.R.id.content).findViewWithTag("list");
        search(screen, "GAM");
        // The search ignores case: "GAM" matches "Gamma".
        assertEquals(Collections.singletonList("Gamma"), list.getAdapter().getData());
        search(screen, "");
        // An empty search restores every item in its original order.
        assertEquals(Arrays.asList("alpha", "beta", "Gamma"), list.getAdapter().getData());
        tap(screen, "6");
        assertEquals("维护两小时", messageOf(ShadowDialog.getLatestDialog()));
        assertEquals("https://www.example.com/", tap(screen, "7").getDataString());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001&version=1", tap(screen, "8").getDataString());
        assertTrue(tap(screen, "9").getDataString().contains("uin=20002&card_type=group"));
        assertArrayEquals(new String[]{"help@example.com"}, tap(screen, "10").getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Type 11 passes its URL inside a Helper extra, not as intent data as type 7 does.
        assertEquals("https://www.example.com/help", ((Helper) tap(screen, "11").getSerializableExtra("data")).data);
    }

    @Test
    public void iconsAndUnitSelectorsOfAServerLayoutStayWithTheirOwnViews() {
        // Icon attributes take Base64 text. A minimal 24x24 SVG is enough to get a drawable.
        String icon = Base64.getEncoder().encodeToString(
                "<svg xmlns='http://www.w3.org/2000/svg' width='24' height='24'><rect width='24' height='24'/></svg>".getBytes());
        Server stopped = new Server();
        stopped.layout = "<Root xmlns:Epic=\"http://schemas.android.com/apk/res/android\">"
                + String.format("<Label Epic:Key='label' Epic:Text='l' Epic:PrefixSvg='%s' Epic:SuffixSvg='%s' />", icon, icon)
                + String.format("<Input Epic:Key='input' Epic:PrefixSvg='%s' Epic:SuffixSvg='%s' />", icon, icon)
                + "<Panel Epic:Orientation='0'><Input Epic:Key='w' Epic:Dimension='true' Epic:Value='12dp' />"
                + "<Input Epic:Key='h' Epic:Dimension='true' Epic:Value='3sp' /></Panel></Root>";
        Activity screen = Robolectric.buildActivity(ServerErrorActivity.class, new Intent().putExtra("data", stopped)).setup().get();
        // Icons are set through main-looper work, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        for (String key : new String[]{"label", "input"}) {
            Drawable[] icons = ((TextView) screen.findViewById(android.R.id.content).findViewWithTag(key)).getCompoundDrawables();
            // Compound drawables are ordered left, top, right, bottom. Index 0 is the prefix icon
            // and 2 the suffix icon.
            assertNotNull(key, icons[0]);
            assertNotNull(key, icons[2]);
        }
        // each dimension input gets a unit selector of its own
        ViewGroup panel = (ViewGroup) input(screen, "w").getParent();
        // Both unit selectors are added to the panel after the inputs, at indexes 2 and 3.
        RecyclerView first = (RecyclerView) panel.getChildAt(2), second = (RecyclerView) panel.getChildAt(3);
        assertNotNull(second.getAdapter());
        // Separate adapters keep one input's unit choice from changing the other.
        assertNotSame(first.getAdapter(), second.getAdapter());
        assertEquals("12dp", input(screen, "w").getValue());
        assertEquals("3sp", input(screen, "h").getValue());
    }

    private static void search(Activity screen, String text) {
        // Button 5 opens the search dialog for the list keyed "list".
        tap(screen, "5");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.search_text)).setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.search).performClick();
    }

    private static void pickTime(int hour, int minute) {
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        press(time, BUTTON_POSITIVE);
    }

    private static String button(int type, String value) {
        // The type number is used both as the visible text and as the click type.
        return String.format("<Button Epic:Text=\"%d\" Epic:ClickType=\"%d\" Epic:ClickValue=\"%s\" />", type, type, value);
    }

    /** Logs a user in through the app and opens the detail screen of their app as the app list does. */
    private SoftInfoActivity appDetail() {
        server.addUser("alice", "secret1", "alice@example.com");
        SoftInfo.data app = new SoftInfo.data();
        app.appkey = server.addApp("alice", "Demo", "com.example.demo", 3);
        app.name = "Demo";
        app.packageName = "com.example.demo";
        MainActivity main = startMain().get();
        // Login waits until the basic layouts have loaded.
        waitUntil(() -> BasicConfigManager.getInstance().getLayout() != null);
        UserInfoManager.getInstance().Login(main);
        Dialog login = waitForDialog(d -> d.findViewById(R.id.login_username) != null);
        ((TextView) login.findViewById(R.id.login_username)).setText("alice");
        ((TextView) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        waitUntil(UserInfoManager.getInstance()::isLogin);

        // The app travels as a binder inside a bundle, the same way the app list passes it.
        Bundle bundle = new Bundle();
        bundle.putBinder("data", new SoftManagerFragment.CustomBinder<>(app));
        return Robolectric.buildActivity(SoftInfoActivity.class, new Intent().putExtra("data", bundle)).setup().get();
    }

    /**
     * Taps the first clickable TextView whose text matches exactly, and fails if there is none.
     * Returns null when the tap starts no activity.
     */
    private static Intent tap(Activity activity, String text) {
        ViewTraverser.getAllViews(activity, false).stream()
                .filter(v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.hasOnClickListeners())
                .findFirst().get().performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private ModuleConfigActivity openModuleConfig(Intent intent) {
        // After the reset, the latest dialog is this activity's loading dialog.
        ShadowDialog.reset();
        ModuleConfigActivity activity = Robolectric.buildActivity(ModuleConfigActivity.class, intent).setup().get();
        // the loading dialog closes when the saved config has been read
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        return activity;
    }

    private static CustomInput input(Activity activity, String key) {
        return activity.findViewById(android.R.id.content).findViewWithTag(key);
    }

    private static Dialog waitForDialog(Predicate<Dialog> condition) {
        Dialog[] found = new Dialog[1];
        // reduce keeps the last match, so a dialog shown again wins over an older copy still in
        // the list.
        waitUntil(() -> (found[0] = ShadowDialog.getShownDialogs().stream()
                .filter(condition).reduce((a, b) -> b).orElse(null)) != null);
        return found[0];
    }

    private static void press(Dialog dialog, int which) {
        // Dialogs may be AppCompat or framework AlertDialogs. The date and time pickers are
        // framework ones.
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        // Idling runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        // Activity starts can follow background work, so this polls until one is recorded.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String titleOf(Dialog dialog) {
        return textOf(dialog.findViewById(androidx.appcompat.R.id.alertTitle));
    }

    private static String messageOf(Dialog dialog) {
        return textOf(dialog.findViewById(android.R.id.message));
    }

    private static String textOf(TextView view) {
        // A missing view gives "", so predicates can run over every shown dialog, including ones
        // without a title or message.
        return view != null ? view.getText().toString() : "";
    }

    private static void settle() {
        // Wall-clock 1.5 s, polled through waitUntil.
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }
}
