package epic.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;

import epic.studio.common.config.Configuration;
import epic.studio.databinding.NavHeaderMainBinding;
import epic.studio.manager.BasicConfigManager;
import epic.studio.manager.UserInfoManager;
import epic.studio.widget.RoundCornerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Account flows run end to end through the app's dialogs against the loopback server.
 */
public class AccountTest extends AppTest {
    private final UserInfoManager users = UserInfoManager.getInstance();
    private MainActivity activity;

    @Before
    public void reset() throws Exception {
        // Each test starts with no user in memory and empty extra data, so values the server sends
        // must arrive again.
        forgetUserInMemory();
        Configuration.getInstance().build(RuntimeEnvironment.getApplication());
        BasicConfigManager.getInstance().setExtra_data(new HashMap<>());
    }

    @Test
    public void newUserRegistersWithCaptchaAndLogsIn() {
        activity = startMain().get();
        register("alice", "secret1", "alice@example.com");
        assertEquals(activity.getString(R.string.registr_successful), toast());
        // Registering leaves the login dialog showing, ready for the new credentials.
        signIn(dialogWith(R.id.login_username), "alice", "secret1");
        assertEquals(activity.getString(R.string.login_successful), toast());
        assertEquals("alice", header().headerTitle.getText().toString());
        assertEquals("alice@example.com", header().headerEmail.getText().toString());
    }

    @Test
    public void storedTokenLogsInSilentlyAtNextStartAndAvatarLogsOut() throws Exception {
        // Leaves a stored token behind; clearing memory then acts like a process restart.
        newUser("bob");
        forgetUserInMemory();
        activity = startMain().get();
        waitUntil(users::isLogin);
        assertEquals("bob", header().headerTitle.getText().toString());

        // While logged in, the avatar asks whether to log out; the positive button confirms.
        header().headerAvatar.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(users.isLogin());
        assertNull(Configuration.getInstance().getString("token"));
        assertEquals(activity.getString(R.string.nav_header_title), header().headerTitle.getText().toString());
        assertNotNull(dialogWith(R.id.login_username));
    }

    @Test
    public void unknownStoredTokenIsDroppedAtStart() {
        // A token the server does not know.
        Configuration.getInstance().putString("token", "0badc0de").commit();
        activity = startMain().get();
        waitUntil(() -> Configuration.getInstance().getString("token") == null);
        assertFalse(users.isLogin());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        activity = startMain().get();
        register("carol", "secret1", "carol@example.com");
        click(dialogWith(R.id.login_username), R.id.forget);
        RoundCornerDialog forget = awaitDialog(R.id.forget_username);
        fill(forget, R.id.forget_username, "carol");
        fill(forget, R.id.forget_email, "carol@example.com");
        click(forget, R.id.forget);
        RoundCornerDialog reset = awaitDialog(R.id.old_password2);
        // The reset dialog replaces the forget dialog.
        assertFalse(forget.isShowing());

        // The reset dialog reuses the change-password layout, with the mailed code in place of the
        // old password.
        changeDialog(reset, mailedCode(), "newpass1", "newpass1");
        waitUntil(() -> !reset.isShowing());
        signIn(dialogWith(R.id.login_username), "carol", "newpass1");
    }

    @Test
    public void accountPageShowsUserAndChangesPassword() {
        newUser("dave");
        navigate(R.id.nav_account);
        assertEquals("dave", text(R.id.username));
        // The label "到期时间: " is 6 characters and the date 10, so the first 16 characters hold the
        // label and today's date.
        assertEquals("到期时间: " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                text(R.id.exptime).substring(0, 16));
        assertEquals(View.GONE, activity.findViewById(R.id.vip).getVisibility());

        activity.findViewById(R.id.changePass).performClick();
        changeDialog(awaitDialog(R.id.old_password2), "secret1", "newpass1", "newpass1");
        // Changing the password logs the user out and returns to the console with the login
        // dialog.
        waitUntil(() -> !users.isLogin());
        assertEquals(activity.getString(R.string.change_pass_successful), toast());
        assertEquals(R.id.nav_console, destination());
        signIn(awaitDialog(R.id.login_username), "dave", "newpass1");
    }

    @Test
    public void rechargeCardIsRefusedUnlessPaidThenBuyLinkAndLogOut() {
        newUser("erin");
        // reset emptied the extra data, so this waits for the buy link to arrive from the server.
        waitUntil(() -> BasicConfigManager.getInstance().getExtra_data().containsKey("card_buy_url"));
        navigate(R.id.nav_account);
        activity.findViewById(R.id.pay).performClick();
        RoundCornerDialog pay = awaitDialog(R.id.card);
        fill(pay, R.id.card, "CARD-30");
        click(pay, R.id.pay);
        awaitToast("卡密无效或未支付");
        // A refused card leaves the dialog open for another try.
        assertTrue(pay.isShowing());

        server.addRechargeCard("CARD-30", 30);
        click(pay, R.id.pay);
        waitUntil(() -> !pay.isShowing());
        assertEquals(activity.getString(R.string.pay_successful), toast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip).getVisibility());
        // 30L keeps the product in long: 30 days is 2,592,000,000 ms, which is beyond
        // Integer.MAX_VALUE.
        String expiry = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        assertTrue(text(R.id.exptime).contains(expiry));

        activity.findViewById(R.id.card_buy).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("https://www.example.com/card", buy.getDataString());

        activity.findViewById(R.id.log_out).performClick();
        assertFalse(users.isLogin());
        assertEquals(R.id.nav_console, destination());
        assertNotNull(dialogWith(R.id.login_username));
    }

    @Test
    public void loginAndRegisterRefuseEmptyWrongAndMismatchedInput() {
        activity = startMain().get();
        register("frank", "secret1", "frank@example.com");
        RoundCornerDialog login = dialogWith(R.id.login_username);
        // An empty form sends no request, so no loading dialog is shown.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(login, R.id.login);
        assertEquals("no request, so no loading dialog", dialogs, ShadowDialog.getShownDialogs().size());
        fill(login, R.id.login_username, "frank");
        fill(login, R.id.login_password, "secret2");
        click(login, R.id.login);
        awaitToast("用户名或密码错误");
        assertTrue(login.isShowing());
        assertFalse(users.isLogin());

        RoundCornerDialog reg = openRegister(login);
        fillRegister(reg, "grace", "secret1", "secret2", "grace@example.com", "ABCD");
        dialogs = ShadowDialog.getShownDialogs().size();
        click(reg, R.id.reg);
        assertEquals(activity.getString(R.string.password_notmatch), toast());
        // Mismatched passwords clear both fields, and no request goes out.
        assertEquals("", input(reg, R.id.reg_password));
        assertEquals("", input(reg, R.id.reg_password2));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        fillRegister(reg, "grace", "secret1", "secret1", "grace@example.com", "WRONG");
        click(reg, R.id.reg);
        awaitToast("验证码错误或已过期,请刷新验证码");
        assertTrue(reg.isShowing());
        // before a captcha has come back, the server's refusal is shown too
        reg.findViewById(R.id.captcha).setTag(null);
        // awaitToast matches only the latest toast, so without this reset the earlier toast with
        // the same text would pass at once.
        ShadowToast.reset();
        click(reg, R.id.reg);
        awaitToast("验证码错误或已过期,请刷新验证码");
    }

    @Test
    public void changeAndResetRefuseWrongPasswordCodeAndMismatch() {
        newUser("henry");
        navigate(R.id.nav_account);
        activity.findViewById(R.id.changePass).performClick();
        RoundCornerDialog change = awaitDialog(R.id.old_password2);
        changeDialog(change, "secret1", "newpass1", "newpass2");
        assertEquals(activity.getString(R.string.password_notmatch), toast());
        // A mismatch clears the new-password field.
        assertEquals("", input(change, R.id.old_password));
        changeDialog(change, "secret9", "newpass1", "newpass1");
        awaitToast("原密码错误");
        assertTrue(change.isShowing());
        // A wrong original password keeps the user logged in.
        assertTrue(users.isLogin());
        // Closed so that only the login dialog holds login_username next.
        change.dismiss();

        activity.findViewById(R.id.log_out).performClick();
        click(dialogWith(R.id.login_username), R.id.forget);
        RoundCornerDialog forget = awaitDialog(R.id.forget_username);
        fill(forget, R.id.forget_username, "henry");
        fill(forget, R.id.forget_email, "other@example.com");
        click(forget, R.id.forget);
        awaitToast("用户名与邮箱不匹配");
        fill(forget, R.id.forget_email, "henry@example.com");
        click(forget, R.id.forget);
        RoundCornerDialog reset = awaitDialog(R.id.old_password2);
        changeDialog(reset, "abc", "newpass1", "newpass1");
        awaitToast("验证码错误或已过期");
        assertTrue(reset.isShowing());
    }

    /** Starts the app, registers the user (password secret1) and logs in. */
    private void newUser(String name) {
        activity = startMain().get();
        register(name, "secret1", name + "@example.com");
        signIn(dialogWith(R.id.login_username), name, "secret1");
    }

    /** Opens the login dialog the app's way (a page that needs a user) and registers from it. */
    private void register(String username, String password, String email) {
        navigate(R.id.nav_account);
        RoundCornerDialog reg = openRegister(awaitDialog(R.id.login_username));
        // The captcha view's tag names the challenge; the server gives its code.
        fillRegister(reg, username, password, password, email, server.getCaptchaCode(reg.findViewById(R.id.captcha).getTag().toString()));
        click(reg, R.id.reg);
        waitUntil(() -> !reg.isShowing());
    }

    /** The register dialog over the login dialog, once its captcha has loaded. */
    private static RoundCornerDialog openRegister(Dialog login) {
        click(login, R.id.register);
        RoundCornerDialog reg = awaitDialog(R.id.reg_username);
        // The tag is set only once the captcha has come back.
        waitUntil(() -> reg.findViewById(R.id.captcha).getTag() != null);
        return reg;
    }

    private void signIn(RoundCornerDialog login, String username, String password) {
        fill(login, R.id.login_username, username);
        fill(login, R.id.login_password, password);
        click(login, R.id.login);
        waitUntil(() -> !login.isShowing());
        assertTrue(users.isLogin());
    }

    private static void fillRegister(Dialog reg, String username, String password, String password2, String email, String code) {
        fill(reg, R.id.reg_username, username);
        fill(reg, R.id.reg_password, password);
        fill(reg, R.id.reg_password2, password2);
        fill(reg, R.id.reg_email, email);
        fill(reg, R.id.code, code);
    }

    private static void changeDialog(Dialog dialog, String first, String password, String password2) {
        fill(dialog, R.id.src_password, first);
        fill(dialog, R.id.old_password, password);
        fill(dialog, R.id.old_password2, password2);
        click(dialog, R.id.change);
    }

    private String mailedCode() {
        // Uses the newest mail and the six digits after "验证码: ".
        Matcher code = Pattern.compile("验证码: (\\d{6})").matcher(server.getOutbox().get(server.getOutbox().size() - 1).body);
        assertTrue(code.find());
        return code.group(1);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void awaitToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String input(Dialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** The showing dialog that holds this view, newest first. */
    private static RoundCornerDialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Goes from newest to oldest and skips closed dialogs; returns null when none holds the
        // view.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog instanceof RoundCornerDialog && dialog.isShowing() && dialog.findViewById(id) != null) {
                return (RoundCornerDialog) dialog;
            }
        }
        return null;
    }

    private static RoundCornerDialog awaitDialog(int id) {
        waitUntil(() -> dialogWith(id) != null);
        // Looks the dialog up again once it is known to exist.
        return dialogWith(id);
    }

    private void navigate(int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Runs the navigation on the main looper before the caller reads the page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int destination() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment_content_main).getCurrentDestination().getId();
    }

    private NavHeaderMainBinding header() {
        return NavHeaderMainBinding.bind(((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0));
    }
}
