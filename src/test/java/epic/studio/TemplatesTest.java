package epic.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.navigation.NavigationView;

import epic.studio.common.HANDLER;
import epic.studio.common.config.Configuration;
import epic.studio.common.model.template.base.BasePrivateTemplate;
import epic.studio.common.model.template.base.BasePublicTemplate;
import epic.studio.common.util.ViewTraverser;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.manager.BasicConfigManager;
import epic.studio.manager.UserInfoManager;
import epic.studio.ui.activity.TemplateConfigActivity;
import epic.studio.widget.CustomInput;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Private and public template lists driven through the navigation drawer. One MainActivity is
 * shared by every login in a test.
 */
public class TemplatesTest extends AppTest {
    /**
     * The private lists. Titles added in tests carry the list's index, e.g. "kind2".
     */
    private static final int[] PRIVATE = {R.id.nav_ads_template, R.id.nav_plugin_template, R.id.nav_not_network_template,
            R.id.nav_private_xposed_module_template, R.id.nav_private_groovy_shell_template};
    private MainActivity main;
    /**
     * Request code of the last config screen started for result. save() hands the result back with
     * it.
     */
    private int requestCode;

    @Before
    public void reset() throws Exception {
        forgetUserInMemory();
        Configuration.getInstance().build(RuntimeEnvironment.getApplication());
        // An empty layout map makes login's wait for "template_ads" see this run's load.
        BasicConfigManager.getInstance().setLayout(new HashMap<>());
    }

    @Test
    public void eachPrivateListAddsThroughItsConfigScreenAndShowsOnlyItsKind() {
        login("amy");
        for (int i = 0; i < PRIVATE.length; i++) {
            open(PRIVATE[i]);
            add("kind" + i);
            assertEquals(Collections.singletonList("kind" + i), titles());
        }
        // Reopening the first list still shows only its own item.
        open(PRIVATE[0]);
        assertEquals(Collections.singletonList("kind0"), titles());
    }

    @Test
    public void privateTemplateIsEditedFoundAndDeleted() {
        login("amy");
        open(R.id.nav_ads_template);
        add("one");
        add("two");
        row(titles().indexOf("one")).performClick();
        TemplateConfigActivity edit = config();
        assertEquals("修改广告模板 - one", edit.getSupportActionBar().getTitle().toString());
        assertEquals("one-appId", input(edit, "appId").getValue());
        input(edit, "title").setValue("uno");
        // This id is above Integer.MAX_VALUE (2,147,483,647), so it must round-trip without being
        // narrowed to an int.
        input(edit, "splash_id").setValue("4090398440079274");
        save(edit);
        awaitLoaded();
        refresh();
        assertEquals(Arrays.asList("two", "uno"), titles());
        // a saved id beyond the int range is shown again as it is
        row(titles().indexOf("uno")).performClick();
        assertEquals("4090398440079274", input(config(), "splash_id").getValue());

        // The search ignores case: "UN" matches "uno".
        search("UN");
        assertEquals(Collections.singletonList("uno"), titles());
        row(0).performLongClick();
        // Long press asks for confirmation. The negative button deletes.
        confirm();
        waitUntil(() -> titles().isEmpty());
        refresh();
        assertEquals(Collections.singletonList("two"), titles());
    }

    @Test
    public void swipeStartsMultiSelectAndDeletesTheSelection() throws Exception {
        login("amy");
        open(R.id.nav_plugin_template);
        add("a");
        add("b");
        add("c");
        // Swiping row 0 enters multi-select. A long press with nothing selected only shows the
        // toast.
        swipe();
        row(0).performLongClick();
        assertEquals("未选中任何信息", ShadowToast.getTextOfLatestToast());
        row(0).performClick();
        row(2).performClick();
        // A long press on an unselected row deletes the selection (rows 0 and 2), not that row.
        row(1).performLongClick();
        confirm();
        waitUntil(() -> titles().size() == 1);
        refresh();
        assertEquals(Collections.singletonList("b"), titles());
    }

    @Test
    public void privateListPagesByTen() {
        login("amy");
        open(R.id.nav_not_network_template);
        // With pages of ten, eleven items give 10 + 1. Newest comes first, so the oldest, t0,
        // lands on the second page.
        for (int i = 0; i < 11; i++) add("t" + i);
        assertEquals(10, titles().size());
        loadMore(11);
        assertEquals("t0", titles().get(10));
    }

    @Test
    public void configScreenAsksForRequiredFieldsAndRefusalsLeaveTheList() {
        login("amy");
        open(R.id.nav_private_groovy_shell_template);
        main.findViewById(R.id.add).performClick();
        TemplateConfigActivity add = config();
        shadowOf(add).clickMenuItem(R.id.menu_save);
        // A missing required field keeps the screen open and shows a dialog instead.
        assertFalse(add.isFinishing());
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("请填写"));

        // A replaced token makes the server refuse. The toast appears and nothing is added.
        Configuration.getInstance().putString("token", "ended").commit();
        submit("late");
        waitUntil(() -> "登录已失效,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(titles().isEmpty());
    }

    @Test
    public void templatesBelongToTheUserWhoAddedThem() {
        login("amy");
        open(R.id.nav_private_xposed_module_template);
        add("mine");
        login("bob");
        refresh();
        // A second user sees none of the first user's templates.
        assertTrue(titles().isEmpty());
    }

    @Test
    public void publicListsPageRefreshAndSearch() {
        login("amy");
        int[] lists = {R.id.nav_public_xposed_module_template, R.id.nav_public_groovy_shell_template,
                R.id.nav_public_art_hook_template, R.id.nav_public_native_hook_template};
        int[] counts = {3, 3, 3, 2};
        for (int i = 0; i < lists.length; i++) {
            open(lists[i]);
            assertEquals(counts[i], titles().size());
        }
        open(R.id.nav_public_plugin_template);
        assertEquals(View.GONE, main.findViewById(R.id.add).getVisibility());
        // The plugin list holds 12: ten on the first page, two more on loading.
        assertEquals(10, titles().size());
        loadMore(12);
        search("屏");
        assertEquals(Arrays.asList("禁止截屏", "屏蔽更新检测", "强制横屏"), titles());
        refresh();
        // Refresh drops the search and returns to the first page.
        assertEquals(10, titles().size());
    }

    @Test
    public void refusedPublicSearchClosesItsDialogs() {
        login("amy");
        open(R.id.nav_public_plugin_template);
        Configuration.getInstance().putString("token", "ended").commit();
        search("启动");
        // The search helper's wait proves both the search and loading dialogs closed after the
        // refusal.
        assertTrue(titles().isEmpty());
    }

    @Test
    public void formPickersListTheUsersAndPublicTemplates() throws Exception {
        login("amy");
        open(R.id.nav_plugin_template);
        add("own plugin");
        open(R.id.nav_not_network_template);
        add("offline");
        int cid = ((BasePrivateTemplate.data) item(0)).cid;

        View select = DynamicViewParser.parse(main, "<TemplateSelect xmlns:Epic=\"http://schemas.android.com/apk/res/android\" Epic:TemplateType=\"2\" />");
        SpinnerAdapter spinner = waitFor(() -> ((AppCompatSpinner) select.findViewById(R.id.spinner)).getAdapter());
        // 15 entries: item 0, the one own plugin at 1, the separator at 2, then the twelve public
        // plugins from index 3.
        assertEquals(15, spinner.getCount());
        assertEquals("own plugin", ((BasePrivateTemplate.data) spinner.getItem(1)).title);
        assertEquals("----------- 公共模板区 -----------", spinner.getItem(2));
        assertEquals(101, (int) ((BasePublicTemplate.data) spinner.getItem(3)).cid);

        int[] chosen = {0};
        // Lists "无配置" first, then the user's one offline config. Picking position 1 reports its
        // cid.
        HANDLER.ChoseNotNetWorkInfo(main, id -> chosen[0] = id);
        ListView list = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null ? ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() : null);
        assertEquals(2, list.getCount());
        assertEquals("无配置", list.getItemAtPosition(0));
        list.performItemClick(null, 1, 1);
        assertEquals(cid, chosen[0]);
    }

    private void login(String name) {
        server.addUser(name, "secret1", name + "@example.com");
        // Only the first login starts the app, waits for layouts and cancels the announcement.
        if (main == null) {
            main = startMain().get();
            waitUntil(() -> BasicConfigManager.getInstance().getLayout().containsKey("template_ads"));
            waitFor(() -> dialog(R.id.markdown)).findViewById(R.id.cancel).performClick();
        }
        UserInfoManager.getInstance().Login(main);
        Dialog login = waitFor(() -> dialog(R.id.login_username));
        ((TextView) login.findViewById(R.id.login_username)).setText(name);
        ((TextView) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        // isLogin alone could still be true from the previous user, so the username is checked
        // too.
        waitUntil(() -> UserInfoManager.getInstance().isLogin() && UserInfoManager.getInstance().getUserInfo().data.username.equals(name));
    }

    /**
     * Navigates as a tap on the drawer item would, then waits for the list to load.
     */
    private void open(int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        awaitLoaded();
    }

    private void awaitLoaded() {
        // Assumes the latest dialog is the loading dialog just shown.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
    }

    private void add(String title) {
        submit(title);
        waitUntil(() -> titles().contains(title));
    }

    /** Fills the open list's config screen, every field from the title, and saves it. */
    private void submit(String title) {
        main.findViewById(R.id.add).performClick();
        TemplateConfigActivity add = config();
        for (View view : ViewTraverser.getAllViews(add, false)) {
            // Every field except icon gets "<title>-<key>", so title "one" gives appId
            // "one-appId".
            if (view instanceof CustomInput && !"icon".equals(view.getTag())) {
                ((CustomInput) view).setValue("title".equals(view.getTag()) ? title : title + "-" + view.getTag());
            }
        }
        save(add);
    }

    private TemplateConfigActivity config() {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        requestCode = started.requestCode;
        return Robolectric.buildActivity(TemplateConfigActivity.class, started.intent).setup().get();
    }

    private void save(TemplateConfigActivity config) {
        shadowOf(config).clickMenuItem(R.id.menu_save);
        // Saving must finish the screen. The result is then delivered to MainActivity by hand.
        assertTrue(config.isFinishing());
        shadowOf(main).callOnActivityResult(requestCode, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
    }

    private static CustomInput input(TemplateConfigActivity config, String key) {
        return config.findViewById(R.id.container).findViewWithTag(key);
    }

    private void search(String text) {
        shadowOf(main).clickMenuItem(R.id.menu_search);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.search_text)).setText(text);
        dialog.findViewById(R.id.search).performClick();
        // The dialog shown after the click is the loading one. Both must close.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !dialog.isShowing() && !loading.isShowing());
    }

    /** What a pull on the list does. */
    private void refresh() {
        SwipeRefreshLayout layout = main.findViewById(R.id.refresh);
        // Set refreshing first, because the wait is for the fragment to clear it.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) fragment()).onRefresh();
        waitUntil(() -> !layout.isRefreshing());
    }

    private void loadMore(int total) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler().getAdapter();
        // The first call loads the next page. The second hits the end, which turns load-more off
        // with the total unchanged.
        adapter.getLoadMoreModule().loadMoreToLoading();
        waitUntil(() -> titles().size() == total);
        adapter.getLoadMoreModule().loadMoreToLoading();
        waitUntil(() -> !adapter.getLoadMoreModule().isEnableLoadMore());
        assertEquals(total, titles().size());
    }

    private void swipe() throws Exception {
        for (int i = 0; i < recycler().getItemDecorationCount(); i++) {
            if (recycler().getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // ItemTouchHelper keeps its callback private, so reflection is the way to swipe
                // row 0 to the right.
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                ((ItemTouchHelper.Callback) callback.get(recycler().getItemDecorationAt(i))).onSwiped(recycler().findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private Fragment fragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private RecyclerView recycler() {
        return main.findViewById(R.id.recycler);
    }

    private View row(int position) {
        // Idling lays out the rows. Asking for an unbound position yields null and fails.
        shadowOf(Looper.getMainLooper()).idle();
        return recycler().findViewHolderForAdapterPosition(position).itemView;
    }

    private Object item(int position) {
        // Adapter items are LiveData wrapping a ProviderMultiEntity that wraps the template data.
        return ((ProviderMultiEntity<?>) ((MutableLiveData<?>) ((BaseQuickAdapter<?, ?>) recycler().getAdapter()).getData().get(position)).getValue()).getValue();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ((BaseQuickAdapter<?, ?>) recycler().getAdapter()).getData().size(); i++) {
            Object value = item(i);
            titles.add(value instanceof BasePrivateTemplate.data ? ((BasePrivateTemplate.data) value).title : ((BasePublicTemplate.data) value).title);
        }
        return titles;
    }

    private static Dialog dialog(int view) {
        // First dialog that is showing and contains the view.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(view) != null).findFirst().orElse(null);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static <T> T waitFor(java.util.function.Supplier<T> value) {
        // The supplier is called again after the wait, so it must still return non-null.
        waitUntil(() -> value.get() != null);
        return value.get();
    }
}
