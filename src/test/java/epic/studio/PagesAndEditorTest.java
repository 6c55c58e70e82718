package epic.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.blacksquircle.ui.editorkit.widget.TextProcessor;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.blacksquircle.ui.language.groovy.GroovyLanguage;
import com.blacksquircle.ui.language.yaml.YamlLanguage;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonPrimitive;

import epic.studio.adapter.ProviderMultiAdapter;
import epic.studio.common.JsBridge;
import epic.studio.common.OperationType;
import epic.studio.common.config.Configuration;
import epic.studio.common.model.Helper;
import epic.studio.common.model.OperationLogs;
import epic.studio.entity.CodeEditorMessageEvent;
import epic.studio.manager.BasicConfigManager;
import epic.studio.manager.UserInfoManager;
import epic.studio.ui.activity.CodeEditorActivity;
import epic.studio.ui.activity.FunctionHelper;
import epic.studio.ui.activity.TemplateConfigActivity;
import epic.studio.widget.CustomCodeEditor2;
import epic.studio.widget.CustomInput;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PagesAndEditorTest extends AppTest {
    private MainActivity main;

    @Before
    public void reset() throws Exception {
        forgetUserInMemory();
        Configuration.getInstance().build(RuntimeEnvironment.getApplication());
        BasicConfigManager.getInstance().setLayout(new HashMap<>());
        BasicConfigManager.getInstance().setExtra_data(new HashMap<>());
    }

    @Test
    public void upgradeLogShowsServerMarkdownOrLoadsItsUrl() {
        start();
        navigate(R.id.nav_upgrade_log);
        assertTrue(loadedHtml(R.id.markdown).contains("首个版本"));
        assertEquals(View.GONE, main.findViewById(R.id.webview).getVisibility());

        String url = "https://www.example.com/upgrade.html";
        BasicConfigManager.getInstance().getExtra_data().put("upgrade_log",
                new JsonPrimitive(Base64.encodeToString(url.getBytes(), Base64.NO_WRAP)));
        navigate(R.id.nav_console);
        navigate(R.id.nav_upgrade_log);
        assertEquals(url, shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.GONE, main.findViewById(R.id.markdown).getVisibility());
    }

    @Test
    public void websiteLoadsConfiguredUrlWithBridgeAndBackWalksItsHistory() {
        start();
        navigate(R.id.nav_website);
        WebView web = main.findViewById(R.id.webview);
        assertEquals("https://www.example.com/", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("JsBridge") instanceof JsBridge);

        shadowOf(web).setCanGoBack(true);
        back();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(R.id.nav_website, destination());
        shadowOf(web).setCanGoBack(false);
        back();
        assertEquals(R.id.nav_console, destination());
    }

    @Test
    public void aboutShowsVersionAndWebsite() {
        start();
        navigate(R.id.nav_about);
        assertEquals("版本: 1.0", ((TextView) main.findViewById(R.id.version)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.website)).getText().toString().endsWith("https://www.example.com/"));
    }

    @Test
    public void accountConfigShowsStoredConfigAndKeepsEditAcrossRestart() throws Exception {
        openConfig("amy");
        assertEquals("7", input("task_keep_days").getValue());
        save();
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());

        input("nickname").setValue("Amy");
        save();
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        main.finish();
        reset();
        start();
        waitUntil(UserInfoManager.getInstance()::isLogin);
        navigate(R.id.nav_account_config);
        awaitLoaded();
        assertEquals("Amy", input("nickname").getValue());
    }

    @Test
    public void savingWithAnEndedSessionShowsTheServersRefusal() {
        openConfig("ben");
        Configuration.getInstance().putString("token", "ended").commit();
        input("nickname").setValue("Ben");
        save();
        waitUntil(() -> "登录已失效,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void helpButtonOfTheFormOpensFunctionHelperWithItsTextOrPage() {
        openConfig("cat");
        ArrayList<View> buttons = new ArrayList<>();
        main.findViewById(R.id.container).findViewsWithText(buttons, "帮助", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FunctionHelper.class.getName(), intent.getComponent().getClassName());
        FunctionHelper helper = Robolectric.buildActivity(FunctionHelper.class, intent).setup().get();
        assertTrue(shadowOf((WebView) helper.findViewById(R.id.markdown)).getLastLoadDataWithBaseURL().data.contains("任务完成通知邮箱"));
        assertEquals(View.GONE, helper.findViewById(R.id.webview).getVisibility());

        Helper page = new Helper();
        page.data = "https://www.example.com/help.html";
        FunctionHelper web = Robolectric.buildActivity(FunctionHelper.class, new Intent().putExtra("data", page)).setup().get();
        assertEquals(page.data, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.markdown).getVisibility());
    }

    @Test
    public void codeInputOpensEditorAndSavedCodeReturnsToThatInputOnly() {
        openConfig("dan");
        CustomInput script = input("task_script");
        TextProcessor editor = openEditor(script, null);
        assertTrue(editor.getLanguage() instanceof GroovyLanguage);
        editor.getText().insert(0, "println 1");
        editor.getText().insert(9, "\nprintln 2");
        clickMenu(editor, R.id.menu_undo);
        assertEquals("println 1", editor.getText().toString());
        clickMenu(editor, R.id.menu_redo);
        assertEquals("println 1\nprintln 2", editor.getText().toString());
        clickMenu(editor, R.id.menu_save);
        assertTrue(((CodeEditorActivity) editor.getContext()).isFinishing());
        assertEquals("println 1\nprintln 2", script.getValue());

        EventBus.getDefault().post(new CodeEditorMessageEvent("other", "nickname"));
        assertEquals("println 1\nprintln 2", script.getValue());
        assertEquals("println 1\nprintln 2", openEditor(script, "println 1\nprintln 2").getText().toString());
    }

    @Test
    public void editorLanguagesFollowTheLayoutAndUnknownNamesFallBack() throws Exception {
        openConfig("eve");
        View yaml = main.findViewById(R.id.container).findViewWithTag("signer_info");
        assertTrue(inner(yaml).getLanguage() instanceof YamlLanguage);
        assertTrue(((CustomCodeEditor2) yaml).getValue().startsWith("CN: Epic"));

        View form = DynamicViewParser.parse(main, "<Root xmlns:Epic=\"http://schemas.android.com/apk/res/android\">"
                + "<CodeEditor2 Epic:Key=\"a\" Epic:Language=\"Kotlin\" /><Input Epic:Key=\"b\" Epic:Type=\"17\" Epic:Value=\"x = 1\" /></Root>");
        assertNull(inner(form.findViewWithTag("a")).getLanguage());
        form.findViewWithTag("b").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("Ini", intent.getStringExtra("language"));
        assertEquals("x = 1", intent.getStringExtra("data"));
        intent.putExtra("language", "Kotlin");
        CodeEditorActivity editor = Robolectric.buildActivity(CodeEditorActivity.class, intent).setup().get();
        TextProcessor text = editor.findViewById(R.id.editor);
        assertNull(text.getLanguage());
        assertEquals("x = 1", text.getText().toString());
    }

    @Test
    public void operationLogsListTemplateChangesNewestFirstInTheirColourAndPage() {
        openConfig("fay");
        navigate(R.id.nav_ads_template);
        awaitLoaded();
        RecyclerView templates = main.findViewById(R.id.recycler);
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) templates.getAdapter();
        for (int i = 1; i < 10; i++) {
            saveTemplate(main.findViewById(R.id.add), "t" + i);
            int count = i;
            waitUntil(() -> list.getData().size() == count && templates.findViewHolderForAdapterPosition(0) != null);
        }
        saveTemplate(templates.findViewHolderForAdapterPosition(0).itemView, "uno");
        templates.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> list.getData().size() == 8);

        navigate(R.id.nav_operation_logs);
        RecyclerView recycler = main.findViewById(R.id.recycler);
        ProviderMultiAdapter<?> adapter = (ProviderMultiAdapter<?>) recycler.getAdapter();
        waitUntil(() -> adapter.getData().size() == 10 && recycler.findViewHolderForAdapterPosition(2) != null);
        for (int i = 0; i < 3; i++) {
            OperationType type = OperationType.values()[2 - i];
            assertEquals(type.getDesc(), log(adapter, i).operationType);
            assertEquals(type.getColor(), typeColour(recycler, i));
            assertEquals("ads_template", log(adapter, i).tableName);
        }
        assertTrue(log(adapter, 0).oldValue.contains("\"uno\"") && log(adapter, 0).newValue == null);
        assertTrue(log(adapter, 1).oldValue.contains("\"t9\"") && log(adapter, 1).newValue.contains("\"uno\""));
        assertTrue(log(adapter, 2).oldValue == null && log(adapter, 2).newValue.contains("\"t9\""));

        recycler.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> adapter.getData().size() == 11);
        recycler.scrollToPosition(10);
        waitUntil(() -> recycler.findViewHolderForAdapterPosition(10) != null);
        assertTrue(log(adapter, 10).newValue.contains("\"t1\""));
        assertEquals(OperationType.INSERT.getColor(), typeColour(recycler, 10));
    }

    /** Saves the template screen the click opens, this text in each required field. */
    private void saveTemplate(View opener, String title) {
        opener.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        TemplateConfigActivity config = Robolectric.buildActivity(TemplateConfigActivity.class, started.intent).setup().get();
        View form = config.findViewById(R.id.container);
        for (String key : new String[]{"title", "description", "appId"}) ((CustomInput) form.findViewWithTag(key)).setValue(title);
        shadowOf(config).clickMenuItem(R.id.menu_save);
        shadowOf(main).callOnActivityResult(started.requestCode, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
        awaitLoaded();
    }

    private static int typeColour(RecyclerView recycler, int position) {
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.operation_type)).getCurrentTextColor();
    }

    private static OperationLogs.data log(ProviderMultiAdapter<?> adapter, int position) {
        return (OperationLogs.data) adapter.getItem(position).getValue().getValue();
    }

    private void start() {
        main = startMain().get();
        waitUntil(() -> BasicConfigManager.getInstance().getLayout().containsKey("UserConfig"));
    }

    /** Logs the new user in the way the app asks for it (opening the page) and opens the config page. */
    private void openConfig(String name) {
        server.addUser(name, "secret1", name + "@example.com");
        start();
        navigate(R.id.nav_account_config);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.login_username) != null);
        Dialog login = ShadowDialog.getLatestDialog();
        ((TextView) login.findViewById(R.id.login_username)).setText(name);
        ((TextView) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        waitUntil(UserInfoManager.getInstance()::isLogin);
        navigate(R.id.nav_account_config);
        awaitLoaded();
    }

    private void awaitLoaded() {
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof AlertDialog);
        waitUntil(() -> !loading.isShowing());
    }

    private TextProcessor openEditor(CustomInput input, String code) {
        input.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(code, intent.getStringExtra("data"));
        assertEquals(input.getTag(), intent.getStringExtra("viewKey"));
        return Robolectric.buildActivity(CodeEditorActivity.class, intent).setup().get().findViewById(R.id.editor);
    }

    private static void clickMenu(View view, int id) {
        shadowOf((CodeEditorActivity) view.getContext()).clickMenuItem(id);
    }

    private static TextProcessor inner(View codeEditor) {
        return (TextProcessor) ((ViewGroup) codeEditor).getChildAt(0);
    }

    private CustomInput input(String key) {
        return main.findViewById(R.id.container).findViewWithTag(key);
    }

    private void save() {
        shadowOf(main).clickMenuItem(R.id.menu_save);
    }

    private void back() {
        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void navigate(int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int destination() {
        return Navigation.findNavController(main, R.id.nav_host_fragment_content_main).getCurrentDestination().getId();
    }

    private String loadedHtml(int id) {
        return shadowOf((WebView) main.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }
}
