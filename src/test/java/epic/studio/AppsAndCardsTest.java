package epic.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static epic.studio.common.util.SecureCardKeyGenerator.validateCardKey;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.navigation.NavigationView;

import epic.studio.adapter.MultipleSelect;
import epic.studio.adapter.ProviderMultiAdapter;
import epic.studio.common.model.CardInfo;
import epic.studio.common.model.SoftInfo;
import epic.studio.manager.BasicConfigManager;
import epic.studio.manager.SoftActivityManager;
import epic.studio.manager.SoftStatManager;
import epic.studio.manager.UserInfoManager;
import epic.studio.ui.activity.CardManagerActivity;
import epic.studio.ui.activity.LocalRegisterCardKeyGenerator;
import epic.studio.ui.activity.SoftInfoActivity;
import epic.studio.ui.soft.SoftManagerFragment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppsAndCardsTest extends AppTest {
    private MainActivity main;
    private SoftManagerFragment manager;
    private ProviderMultiAdapter<?> apps;

    @Before
    public void reset() {
        // Each test starts logged out.
        UserInfoManager.getInstance().clear();
    }

    @Test
    public void managerPagesSearchesAndDeletesSelectedApps() throws Exception {
        // App1 to App12 belong to ann. The title still counts 12 after com.example.app12 is added
        // again; the key returned then is the one that gets the launches.
        for (int i = 1; i <= 12; i++) server.addApp("ann", "App" + i, "com.example.app" + i, i);
        String appkey = server.addApp("ann", "App12", "com.example.app12", 12);
        // Two devices and three launches give the subtitle totals 2 and 3.
        for (String device : new String[]{"dev1", "dev1", "dev2"}) server.addLaunch(appkey, device);
        // The first page shows 10 of the 12 apps.
        openManager("ann", 10);
        assertEquals("应用列表(12款)", main.getSupportActionBar().getTitle().toString());
        assertEquals("总用户:2 / 总启动:3", main.getSupportActionBar().getSubtitle().toString());
        Map<String, SoftInfo.DailyStats> stats = SoftStatManager.getInstance().get(appkey);
        SoftInfo.DailyStats today = stats.get(new SimpleDateFormat("MM-dd").format(new Date()));
        // Seven days of stats; today has 2 users and 3 launches.
        assertEquals(List.of(7, 2, 3), List.of(stats.size(), today.totalUsers, today.totalLaunches));
        // Loads the remaining 2 of the 12.
        apps.getLoadMoreModule().loadMoreToLoading();
        rows(apps, 12);

        shadowOf(main).clickMenuItem(R.id.menu_search);
        // Matched without regard to case: app1, app10, app11 and app12 give 4 rows.
        search("EXAMPLE.APP1");
        rows(apps, 4);
        // A search result is not paged.
        assertFalse(apps.getLoadMoreModule().isEnableLoadMore());
        RecyclerView recycler = apps.getRecyclerView();
        // A right swipe turns on multi-select; the clicks then pick App12 and App11, and a long
        // click asks to delete them.
        swipe(recycler, row(recycler, 0));
        row(recycler, 0).performClick();
        row(recycler, 1).performClick();
        row(recycler, 1).performLongClick();
        assertEquals("是否批量删除应用:\n[App12]\n[App11]\n删除后应用将无法运行", latestMessage());
        confirm();
        // 4 rows minus the 2 deleted.
        rows(apps, 2);
        // a search leaves multi-select, so the list can be pulled to refresh again
        shadowOf(main).clickMenuItem(R.id.menu_search);
        search("App10");
        rows(apps, 1);
        assertTrue(main.findViewById(R.id.refresh).isEnabled());
        manager.onRefresh();
        // The refresh reloads the full list: 12 minus 2 deleted leaves 10.
        waitUntil(() -> "应用列表(10款)".equals(main.getSupportActionBar().getTitle().toString()));
    }

    @Test
    public void detailLoadsAppThenSwapsItAfterRefusalsAndDeletesAnother() {
        newApp("dan");
        String appkey = server.addApp("dan", "Other", "com.example.other", 1);
        server.setAppContents(appkey, List.of(".Main", ".Splash"), Map.of("ad_banner", 0x7f0a0001));
        server.addUser("eve", "secret1", "eve@example.com");
        openManager("dan", 2);
        SoftInfoActivity detail = openDetail();
        waitUntil(() -> SoftActivityManager.getInstance().containsKey(appkey));
        // Activities keep their server order, so .Splash is at index 1.
        assertEquals(".Splash", SoftActivityManager.getInstance().get(appkey).get(1).name);
        Intent config = press(detail, "启动公告");
        assertEquals("module_notice_config", config.getStringExtra("Layout_Key"));
        assertTrue(config.hasExtra("data"));
        shadowOf(detail).clickMenuItem(R.id.menu_swap);
        Dialog swap = awaitDialog(R.id.swap_username);
        // Each attempt waits for its own toast: the wrong email, the owner itself, then a valid
        // transfer.
        for (String[] t : new String[][]{{"eve", "dan", "对方账号不存在或邮箱不匹配"}, {"dan", "dan", "不能转移给自己"}, {"eve", "eve", "转移成功"}}) {
            fill(swap, R.id.swap_username, t[0]);
            fill(swap, R.id.swap_email, t[1] + "@example.com");
            swap.findViewById(R.id.swap).performClick();
            waitUntil(() -> t[2].equals(toast()));
        }
        // The transferred app leaves dan's list, from 2 rows to 1.
        leaveList(detail, 1);

        detail = openDetail();
        shadowOf(detail).clickMenuItem(R.id.menu_delete);
        confirm();
        leaveList(detail, 0);
    }

    @Test
    public void cardsRefuseBadInputThenAreCreatedInEachTypePagedAndSearched() throws Exception {
        CardManagerActivity cards = openCards("gus");
        // The hyphen is refused as a prefix character.
        create(cards, 1, 1, 0, "", "A-B");
        waitUntil(() -> "卡密前缀只能包含字母和数字".equals(toast()));
        // The create dialog stays open after the refusal.
        Dialog dialog = awaitDialog(R.id.create_count);
        fill(dialog, R.id.value, "99999999999");
        dialog.findViewById(R.id.Next).performClick();
        // Read without waiting, so this refusal comes before any request.
        assertEquals("数值过大", toast());
        // Two cards per type, six types: after type t the total is 2t+2, ending at 12.
        for (int type = 0; type < 6; type++) {
            create(cards, 2, 5, type, "batch" + type, null);
            total(cards, 2 * type + 2);
        }
        create(cards, 1, 3, 2, "custom", "VIP");
        // The single custom card brings the total to 13.
        total(cards, 13);
        ProviderMultiAdapter<?> adapter = adapter(cards);
        // Loads the rows beyond the first page.
        adapter.getLoadMoreModule().loadMoreToLoading();
        rows(adapter, 13);
        // The newest card is first: the custom one, the prefix followed by 16 letters or digits.
        CardInfo.data custom = card(adapter, 0);
        assertTrue(custom.card.matches("VIP[A-Za-z0-9]{16}"));
        assertEquals(List.of(2, 3), List.of(custom.type, custom.value));
        // after a sort, inverting a full selection clears it, rows off screen too
        RecyclerView recycler = adapter.getRecyclerView();
        // The swipe turns on multi-select, so select all, sort and invert act on the selection.
        swipe(recycler, row(recycler, 0));
        shadowOf(cards).clickMenuItem(R.id.menu_select_all);
        menu(cards, R.id.menu_sort, 3);
        // Back at the top, position 12 has no bound view, as the check below confirms.
        row(recycler, 0);
        assertNull(adapter.getViewByPosition(12, R.id.check_box));
        shadowOf(cards).clickMenuItem(R.id.menu_select_inverse);
        assertTrue(((MultipleSelect<?>) adapter.getProvider(6)).getMultiple().isEmpty());
        // A second swipe leaves multi-select.
        swipe(recycler, row(recycler, 0));

        BottomAppBar bar = cards.findViewById(R.id.bottom_app_bar);
        // Clicks every ImageButton on the bottom bar; the search dialog awaited next is among what
        // they open.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        search("周卡");
        // "周卡" matches only the two type-3 cards.
        rows(adapter, 2);
        assertEquals("batch3", card(adapter, 1).mark);
    }

    @Test
    public void cardsEditedExportedSortedAndDeleted() throws Exception {
        CardManagerActivity cards = openCards("hal");
        create(cards, 1, 1, 0, "minute", null);
        total(cards, 1);
        create(cards, 3, 2, 2, "day", null);
        // One minute card and three day cards worth 2 each; the list is newest first.
        total(cards, 4);
        ProviderMultiAdapter<?> adapter = adapter(cards);
        RecyclerView recycler = adapter.getRecyclerView();
        // The minute card, created first, is at position 3; position 0 is a day card.
        String used = card(adapter, 3).card, frozen = card(adapter, 0).card;
        // Used 600,000 ms (10 minutes) ago, so the one-minute card has expired.
        assertTrue(server.useCard(cards.data.appkey, used, "dev1", System.currentTimeMillis() - 600_000));
        // Edit is the second option; toggling usable freezes the card.
        row(recycler, 0).performLongClick();
        choose(1);
        Dialog edit = awaitDialog(R.id.usable);
        edit.findViewById(R.id.usable).performClick();
        edit.findViewById(R.id.Next).performClick();
        waitUntil(() -> !edit.isShowing());
        cards.onRefresh();
        // Waits until the refresh shows the use on the expired card.
        waitUntil(() -> adapter.getData().size() == 4 && card(adapter, 3).useCount == 1);
        // the expired card's row, bound again to an unused card as scrolling does, is not struck through
        RecyclerView.ViewHolder expired = recycler.findContainingViewHolder(row(recycler, 3));
        TextView number = expired.itemView.findViewById(R.id.card);
        assertTrue(number.getPaint().isStrikeThruText());
        ((RecyclerView.Adapter) adapter).bindViewHolder(expired, 0);
        assertFalse(number.getPaint().isStrikeThruText());

        menu(cards, R.id.menu_export, 0);
        // The export path follows "路径:" in the dialog's message.
        List<String> lines = Files.readAllLines(Paths.get(latestMessage().split("路径:")[1]));
        assertTrue(lines.contains("卡密:" + used + " 类型:分钟卡 面值:1 状态:已到期 备注:minute"));
        assertTrue(lines.contains("卡密:" + frozen + " 类型:天卡 面值:2 状态:冻结 备注:day"));
        // Of the 4 cards, one is expired and one frozen, leaving 2 available.
        assertEquals(2, lines.stream().filter(line -> line.contains("状态:可用")).count());
        menu(cards, R.id.menu_sort, 5);
        // Sort option 5 puts the frozen card last.
        assertEquals(frozen, card(adapter, 3).card);

        row(recycler, 3).performLongClick();
        // The first option deletes the long-pressed card, leaving 3.
        choose(0);
        rows(adapter, 3);
        swipe(recycler, row(recycler, 0));
        shadowOf(cards).clickMenuItem(R.id.menu_select_all);
        menu(cards, R.id.menu_delete, 1);
        // Deleting with option 1 after select all leaves only the expired card.
        rows(adapter, 1);
        assertEquals(used, card(adapter, 0).card);
    }

    @Test
    public void localGeneratorNeedsEachFieldAndMakesKeyThatValidates() {
        newApp("joe");
        openManager("joe", 1);
        Intent intent = press(openDetail(), "本地注册机");
        Activity generator = Robolectric.buildActivity(LocalRegisterCardKeyGenerator.class, intent).setup().get();
        View generate = generator.findViewById(R.id.generateCardKey);
        String[][] fields = {{"请输入密钥", "s3cret"}, {"请输入机器码", "MACHINE1"}, {"请输入到期时间", "2099-01-01 00:00:00"}};
        int[] ids = {R.id.secretKey, R.id.machineCode, R.id.expiryDate};
        // Each empty field is refused in order with its own toast, then filled before the next
        // click.
        for (int i = 0; i < 3; i++) {
            generate.performClick();
            assertEquals(fields[i][0], toast());
            ((EditText) generator.findViewById(ids[i])).setText(fields[i][1]);
        }
        generate.performClick();
        // The key validates only with the same machine code and secret.
        assertTrue(validateCardKey("MACHINE1", latestMessage(), "s3cret"));
        ((EditText) generator.findViewById(R.id.expiryDate)).setText("2000-01-01 00:00:00");
        generate.performClick();
        // A past expiry date gives a key that does not validate.
        assertFalse(validateCardKey("MACHINE1", latestMessage(), "s3cret"));
    }

    private String newApp(String user) {
        return server.addApp(user, "Demo", "com.example.demo", 1);
    }

    /** Logs the new user in when the app manager asks for it. */
    private void openManager(String user, int rows) {
        server.addUser(user, "secret1", user + "@example.com");
        main = startMain().get();
        navigate();
        Dialog login = awaitDialog(R.id.login_username);
        fill(login, R.id.login_username, user);
        fill(login, R.id.login_password, "secret1");
        login.findViewById(R.id.login).performClick();
        waitUntil(UserInfoManager.getInstance()::isLogin);
        navigate();
        // The app manager is the first child fragment of the first top-level fragment.
        manager = (SoftManagerFragment) main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        apps = adapter(main);
        rows(apps, rows);
    }

    private void navigate() {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_soft_manager, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SoftInfoActivity openDetail() {
        row(apps.getRecyclerView(), 0).performClick();
        // The detail was started for a result; the test builds it from that intent.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The detail page needs the SoftInfo layout from the server's config.
        waitUntil(() -> BasicConfigManager.getInstance().getLayout().containsKey("SoftInfo"));
        return Robolectric.buildActivity(SoftInfoActivity.class, intent).setup().get();
    }

    /** Result 300 takes the row out of the list. */
    private void leaveList(Activity detail, int rows) {
        waitUntil(detail::isFinishing);
        // Hands the detail's result to the main activity, as finishing the detail would.
        shadowOf(main).receiveResult(new Intent(main, SoftInfoActivity.class), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        rows(apps, rows);
    }

    private CardManagerActivity openCards(String user) {
        newApp(user);
        openManager(user, 1);
        Intent intent = press(openDetail(), "卡密管理");
        return Robolectric.buildActivity(CardManagerActivity.class, intent).setup().get();
    }

    /** The intent a button of the detail layout starts. */
    private static Intent press(Activity detail, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Searches only the detail's container, by visible text.
        detail.findViewById(R.id.container).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    /** A prefix picks the custom format. */
    private static void create(CardManagerActivity cards, int count, int value, int type, String mark, String prefix) {
        cards.findViewById(R.id.add).performClick();
        Dialog dialog = awaitDialog(R.id.create_count);
        fill(dialog, R.id.create_count, String.valueOf(count));
        fill(dialog, R.id.value, String.valueOf(value));
        fill(dialog, R.id.mark, mark);
        ((Spinner) dialog.findViewById(R.id.type)).setSelection(type);
        if (prefix != null) {
            ((Spinner) dialog.findViewById(R.id.format)).setSelection(1);
            fill(dialog, R.id.card_prefix, prefix);
        }
        dialog.findViewById(R.id.Next).performClick();
    }

    private static void total(CardManagerActivity cards, int total) {
        // The subtitle starts with "卡密 " and the total.
        waitUntil(() -> cards.getSupportActionBar().getSubtitle().toString().startsWith("卡密 " + total + " /"));
    }

    private static void search(String text) {
        Dialog search = awaitDialog(R.id.search_text);
        fill(search, R.id.search_text, text);
        search.findViewById(R.id.search).performClick();
    }

    private static void menu(CardManagerActivity cards, int item, int which) {
        ((BottomAppBar) cards.findViewById(R.id.bottom_app_bar)).getMenu().performIdentifierAction(item, 0);
        choose(which);
    }

    /**
     * Picks an item of the latest list dialog by position.
     */
    private static void choose(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    private static void rows(ProviderMultiAdapter<?> adapter, int rows) {
        waitUntil(() -> adapter.getData().size() == rows);
    }

    private static ProviderMultiAdapter<?> adapter(Activity activity) {
        return (ProviderMultiAdapter<?>) ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter();
    }

    private static CardInfo.data card(ProviderMultiAdapter<?> adapter, int position) {
        return (CardInfo.data) adapter.getData().get(position).getValue().getValue();
    }

    /**
     * Scrolls first, since RecyclerView binds only rows near the screen, then waits for the row to
     * be bound.
     */
    private static View row(RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        waitUntil(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cardview);
    }

    /** A right swipe, as the list's ItemTouchHelper reports it. */
    private static void swipe(RecyclerView recycler, View row) throws Exception {
        // The list's ItemTouchHelper is its first item decoration; its callback is reached by
        // reflection and called directly.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(recycler.getItemDecorationAt(0))).onSwiped(recycler.findContainingViewHolder(row), ItemTouchHelper.RIGHT);
    }

    /**
     * In these dialogs the confirming action is on the negative button.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String latestMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** The newest showing dialog that holds this view. */
    private static Dialog awaitDialog(int id) {
        Predicate<Dialog> holds = dialog -> dialog.isShowing() && dialog.findViewById(id) != null;
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(holds));
        // Shown dialogs are oldest first, so the reduce keeps the newest match.
        return ShadowDialog.getShownDialogs().stream().filter(holds).reduce((first, next) -> next).get();
    }
}
