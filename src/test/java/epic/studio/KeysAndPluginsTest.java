package epic.studio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import epic.studio.adapter.ProviderMultiAdapter;
import epic.studio.common.util.ViewTraverser;
import epic.studio.entity.SignerInfo;
import epic.studio.manager.UserInfoManager;
import epic.studio.ui.activity.FileChoose;
import epic.studio.ui.plugin.CloudPluginFragment;
import epic.studio.ui.plugin.LocalPluginFragment;
import epic.studio.widget.CustomInput;
import epic.studio.widget.CustomTemplateSelect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class KeysAndPluginsTest extends AppTest {
    private final File sdcard = Environment.getExternalStorageDirectory();
    private MainActivity main;

    @Before
    public void loggedOut() {
        UserInfoManager.getInstance().clear();
    }

    @Test
    public void keyIsCreatedViewedExportedDeletedAndImportedBack() throws Exception {
        RecyclerView rv = signers();
        createKey("alpha");
        card(rv, 0).performClick();
        assertTrue(message().contains("CN=alpha"));
        File jks = export(rv), key = key("alpha");
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(new FileInputStream(jks), "storepw".toCharArray());
        assertNotNull(store.getKey("alpha", "keypw".toCharArray()));
        // an import under an existing alias is refused before that key's file is touched
        byte[] before = Files.readAllBytes(key.toPath());
        importKey(jks, "wrong", "alpha");
        assertEquals(main.getString(R.string.alias_exists), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(before, Files.readAllBytes(key.toPath()));

        delete(rv);
        assertFalse(key.exists());
        importKey(jks, "wrong", "alpha");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发生异常"));
        assertFalse(key.exists());
        importKey(jks, "storepw", "alpha");
        assertEquals(1, data(rv).size());
        card(rv, 0).performClick();
        assertTrue(message().contains("CN=alpha"));
    }

    @Test
    public void keysAreSearchedAndSeveralDeletedAtOnce() {
        RecyclerView rv = signers();
        for (String alias : new String[]{"alpha", "beta", "gamma"}) createKey(alias);
        search("AMM");
        assertEquals(1, data(rv).size());
        assertEquals("gamma", ((SignerInfo) value(rv, 0)).getAlias());

        ((SwipeRefreshLayout.OnRefreshListener) current()).onRefresh();
        waitUntil(() -> data(rv).size() == 3);
        swipeRight(rv);
        card(rv, 0).performClick();
        card(rv, 1).performClick();
        delete(rv);
        assertEquals(1, data(rv).size());
        assertEquals(1, new File(System.getProperty("Jks")).list().length);
    }

    @Test
    public void formFilePickersReturnChosenFilesAndForgetTheirSuffixes() throws Exception {
        new File(sdcard, "sub").mkdirs();
        for (String name : new String[]{"b.txt", "sub/c.dex", "sub/d.txt"}) Files.write(new File(sdcard, name).toPath(), new byte[]{1});
        start();
        View form = form("<Input Epic:Key=\"any\" Epic:Type=\"4\"/><Input Epic:Key=\"dex\" Epic:Type=\"14\"/>");
        CustomInput any = form.findViewWithTag("any"), dex = form.findViewWithTag("dex");
        any.performClick();
        pick("b.txt");
        assertEquals("File:" + new File(sdcard, "b.txt"), any.getText().toString());
        dex.performClick();
        // the parent folder, then only the dex files: the "*" of the first chooser is gone
        assertEquals(List.of(sdcard.getName(), "c.dex"), pick("sub", "c.dex"));
        assertEquals("File:" + new File(sdcard, "sub/c.dex"), dex.getText().toString());
        assertEquals("File:" + new File(sdcard, "b.txt"), any.getText().toString());
    }

    @Test
    public void cloudPluginIsFetchedIntoTheLocalTabWhichListsOnlyPlugins() throws Exception {
        File dir = new File(System.getProperty("Epic_Plugin_Dir"));
        Files.write(new File(dir, "broken.epic").toPath(), new byte[]{1});
        Fragment manager = plugins();
        RecyclerView cloud = tab(manager, 1, CloudPluginFragment.class);
        waitUntil(() -> data(cloud).size() == 10);
        row(cloud, 9);
        waitUntil(() -> data(cloud).size() == 12);
        search("绕过");
        waitUntil(() -> data(cloud).size() == 2);
        card(cloud, 1).performClick();
        confirm();
        waitUntil(() -> main.getString(R.string.download_resource_successful).equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView local = tab(manager, 0, LocalPluginFragment.class);
        waitUntil(() -> data(local).size() == 1);
        View item = row(local, 0).itemView;
        assertEquals("绕过Root检测 · 5", ((TextView) item.findViewById(R.id.title)).getText().toString());
        assertEquals("作者:Epic官方", ((TextView) item.findViewById(R.id.author)).getText().toString());
        card(local, 0).performLongClick();
        confirm();
        assertEquals(0, data(local).size());
        assertEquals(List.of("broken.epic"), List.of(dir.list()));
    }

    @Test
    public void chosenPluginAddsItsVariableInputs() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(sdcard, "gps.epic")))) {
            zip.putNextEntry(new ZipEntry("plugin.json"));
            zip.write("{\"title\":\"gps\",\"version\":1,\"rules\":{\"dynamic_select_method\":true,\"variables\":{\"latitude\":\"lat\"}}}".getBytes());
        }
        plugins();
        ViewGroup form = form("<Input Epic:Key=\"plugin\" Epic:Type=\"13\"/><TemplateSelect Epic:TemplateType=\"6\"/>");
        form.findViewWithTag("plugin").performClick();
        pick("gps.epic");
        assertTrue(form.findViewWithTag("latitude") instanceof CustomInput);
        assertTrue(form.findViewWithTag("insert_class_method_name") instanceof CustomInput);
        // choosing again replaces the plugin's inputs
        form.findViewWithTag("plugin").performClick();
        pick("gps.epic");
        assertEquals(1, ViewTraverser.getAllViews(form, false).stream().filter(v -> "latitude".equals(v.getTag())).count());

        CustomTemplateSelect select = (CustomTemplateSelect) form.getChildAt(form.getChildCount() - 1);
        waitUntil(() -> select.getSelectedTemplateId() == 1);
        select.setSelection(2);
        waitUntil(() -> form.findViewWithTag("keyword") instanceof CustomInput);
        assertEquals(3, select.getSelectedTemplateId());
    }

    private void start() {
        main = startMain().get();
        closeAnnouncement();
    }

    private RecyclerView signers() {
        start();
        navigate(R.id.nav_signer_template);
        waitUntil(() -> !dialog().isShowing());
        return current().requireView().findViewById(R.id.recycler);
    }

    // logs bob in through the dialog the drawer item opens, then opens the plugin manager
    private Fragment plugins() {
        server.addUser("bob", "secret1", "bob@example.com");
        start();
        navigate(R.id.nav_epic_plugin_manager);
        type(R.id.login_username, "bob");
        type(R.id.login_password, "secret1");
        dialog().findViewById(R.id.login).performClick();
        waitUntil(() -> UserInfoManager.getInstance().isLogin());
        navigate(R.id.nav_epic_plugin_manager);
        return current();
    }

    private void navigate(int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private Fragment current() {
        return ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main))
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static RecyclerView tab(Fragment manager, int position, Class<?> type) {
        ((TabLayout) manager.requireView().findViewById(R.id.tabs)).getTabAt(position).select();
        waitUntil(() -> manager.getChildFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return manager.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get()
                .requireView().findViewById(R.id.recycler);
    }

    private ViewGroup form(String inputs) throws Exception {
        ViewGroup form = (ViewGroup) DynamicViewParser.parse(main, "<Root xmlns:Epic=\"http://schemas.android.com/apk/res/android\">" + inputs + "</Root>");
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(form);
        idle();
        return form;
    }

    private void createKey(String alias) {
        current().requireView().findViewById(R.id.add).performClick();
        fillJks("storepw", alias);
    }

    private static void fillJks(String storePass, String alias) {
        type(R.id.password_toggle, storePass);
        type(R.id.alias_toggle, alias);
        type(R.id.alias_pass_toggle, "keypw");
        dialog().findViewById(R.id.Next).performClick();
        idle();
    }

    // exports alpha, the first key
    private File export(RecyclerView rv) {
        menu(rv, 1);
        File jks = new File(sdcard, "alpha.jks");
        assertTrue(message().contains(jks.getAbsolutePath()));
        return jks;
    }

    private static void delete(RecyclerView rv) {
        menu(rv, 0);
        confirm();
    }

    // the long-press menu of the first key: 0 delete, 1 export
    private static void menu(RecyclerView rv, int item) {
        card(rv, 0).performLongClick();
        ((AlertDialog) dialog()).getListView().performItemClick(null, item, item);
    }

    private void importKey(File jks, String storePass, String alias) {
        current().requireView().findViewById(R.id.jks_import).performClick();
        pick(jks.getName());
        fillJks(storePass, alias);
    }

    // picks path in the file chooser the app has just opened; returns the names listed beside the file
    private List<String> pick(String... path) {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<FileChoose> chooser = Robolectric.buildActivity(FileChoose.class, request.intent).setup();
        List<String> names = null;
        for (String name : path) {
            waitUntil(() -> names(chooser).contains(name));
            names = names(chooser);
            row(chooser.get().findViewById(R.id.recycler), names.indexOf(name)).itemView.performClick();
            idle();
        }
        if (request.requestCode >= 0) {
            shadowOf(main).receiveResult(request.intent, shadowOf(chooser.get()).getResultCode(), shadowOf(chooser.get()).getResultIntent());
        }
        chooser.destroy();
        return names;
    }

    private static List<String> names(ActivityController<FileChoose> chooser) {
        RecyclerView rv = chooser.get().findViewById(R.id.recycler);
        return rv == null ? List.of() : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().stream().map(f -> ((File) f).getName()).collect(Collectors.toList());
    }

    private void search(String text) {
        shadowOf(main).clickMenuItem(R.id.menu_search);
        type(R.id.search_text, text);
        dialog().findViewById(R.id.search).performClick();
        idle();
    }

    private static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    private static File key(String alias) {
        return new File(System.getProperty("Jks"), alias + ".key");
    }

    private static List<?> data(RecyclerView rv) {
        return ((ProviderMultiAdapter<?>) rv.getAdapter()).getData();
    }

    private static Object value(RecyclerView rv, int position) {
        return ((ProviderMultiAdapter<?>) rv.getAdapter()).getData().get(position).getValue().getValue();
    }

    private static View card(RecyclerView rv, int position) {
        return row(rv, position).itemView.findViewById(R.id.cardview);
    }

    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        idle();
        return rv.findViewHolderForAdapterPosition(position);
    }

    // a drag to the right switches the list to multi-select
    private static void swipeRight(RecyclerView rv) {
        float y = row(rv, 0).itemView.getHeight() / 2f;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            rv.dispatchTouchEvent(MotionEvent.obtain(0, i * 16, action, 10 + i * 64, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String message() {
        idle();
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    // "ok" is the negative button in this app
    private static void confirm() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
