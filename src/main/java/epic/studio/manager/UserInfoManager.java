/*
 * Holds the signed-in user for the process and drives the account dialogs: login, registration
 * with an image captcha, password retrieval and reset. Each flow reads fields from a
 * RoundCornerDialog binding, sends a key-to-ByteString map through RequestManager.User with an
 * operation code, shows a loading dialog until the TypeRef callback runs, and treats code 200 as
 * success. A successful login or token check goes through setUserInfo, which keeps the user in
 * memory, saves token, username and email to Configuration and notifies the Callback; failed ones
 * go through clear, which drops both.
 */
package epic.studio.manager;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.protobuf.ByteString;

import epic.studio.App;
import epic.studio.R;
import epic.studio.common.config.Configuration;
import epic.studio.common.model.Basic;
import epic.studio.common.model.CaptchaInfo;
import epic.studio.common.model.UserInfo;
import epic.studio.common.util.TypeRef;
import epic.studio.databinding.DialogChangeBinding;
import epic.studio.databinding.DialogForgetBinding;
import epic.studio.databinding.DialogLoginBinding;
import epic.studio.databinding.DialogRegBinding;
import epic.studio.widget.CustomAlertDialog;
import epic.studio.widget.RoundCornerDialog;

import java.util.HashMap;
import java.util.Objects;

import org.epic.common.dao.TcpMessage;

public class UserInfoManager {
    /**
     * Signed-in user, or null when logged out; isLogin reports exactly this, and only setUserInfo
     * and clear change it.
     */
    private UserInfo mUserInfo;
    /**
     * Single listener; setCallback replaces any earlier one, and it hears only about logins
     * through setUserInfo, never about clear.
     */
    private Callback callback;
    /**
     * The instance is created once, on the first getInstance call, when the JVM initialises this
     * holder class.
     */
    private static final class InstanceHolder{
        static final UserInfoManager instance = new UserInfoManager();
    }
    public static UserInfoManager getInstance(){
        return InstanceHolder.instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isLogin(){
        return this.mUserInfo != null;
    }

    /**
     * Checks the token saved by an earlier setUserInfo against the server with the Verify
     * operation. With no saved token nothing happens and the in-memory user is left as it is. The
     * reply follows the same store-or-clear rule as a login: code 200 refreshes the user and the
     * saved fields, while an exception or any other code wipes them, so the next start has no
     * token to try.
     */
    public void isTokenExpire(Context context) {
        String token = Configuration.getInstance().build(App.getContext()).getString("token");
        if (!TextUtils.isEmpty(token)) {
            AlertDialog loadingDialog = CustomAlertDialog.getInstance().loading(context);
            // The map is an anonymous HashMap subclass filled in its initializer block, and the
            // trailing {} after the TypeRef likewise makes an anonymous TypeRef subclass; every
            // request in this class uses this pattern.
            RequestManager.getInstance().User(TcpMessage.User.opt.Verify, new HashMap<String, ByteString>() {{
                put("token", ByteString.copyFromUtf8(token));
            }}, new TypeRef<UserInfo>((data, exc) -> {
                // Dismissed first so the loading dialog closes on every outcome.
                loadingDialog.dismiss();
                if (exc != null) {
                    clear();
                } else {
                    if (data.code == 200) setUserInfo(data);
                    else clear();
                }
            }) {});
        }
    }

    public UserInfo getUserInfo(){
        return this.mUserInfo;
    }

    /**
     * userInfo and its data must be non-null, because token, username and email are read from data
     * before the callback runs; the callback fires only after commit has been called.
     */
    public void setUserInfo(UserInfo userInfo){
        this.mUserInfo = userInfo;
        Configuration.getInstance().build(App.getContext())
                .putString("token", userInfo.data.token)
                .putString("username", userInfo.data.username)
                .putString("email", userInfo.data.email)
                .commit();
        if(callback != null) callback.login(userInfo);
    }

    /**
     * Logs out locally: drops the in-memory user and removes the three saved keys, so isLogin
     * turns false and isTokenExpire finds no token. No callback is fired.
     */
    public void clear(){
        this.mUserInfo=null;
        Configuration.getInstance().build(App.getContext())
                .remove("token")
                .remove("username")
                .remove("email")
                .commit();
    }

    public interface Callback{
        void login(UserInfo data);
    }

    /**
     * Shows the login dialog; its register and forget buttons open those flows as new dialogs
     * without closing this one.
     */
    public void Login(Context context){
        new RoundCornerDialog(context)
                .SetHeader(R.layout.dialog_header)
                .SetView(R.layout.dialog_login)
                .Data(DialogLoginBinding.class, (binding)->{
                })
                .AddChildClickViewIds(R.id.login,R.id.register,R.id.forget)
                .SetOnChildClickListener((v, dialog)->{
                    int id = v.getId();
                    if (id == R.id.login) {
                        DialogLoginBinding bind = DialogLoginBinding.bind(dialog.getView());
                        // requireNonNull throws if the field reports no text at all; an empty
                        // string fails the check below instead.
                        String username = Objects.requireNonNull(bind.loginUsername.getText()).toString();
                        String password = Objects.requireNonNull(bind.loginPassword.getText()).toString();
                        // A blank username or password leaves the tap with no effect and no
                        // message.
                        if (!username.isEmpty() && !password.isEmpty()) {
                            AlertDialog loadingDialog = CustomAlertDialog.getInstance().loading(context);
                            RequestManager.getInstance().User(TcpMessage.User.opt.Login, new HashMap<String, ByteString>() {{
                                put("username", ByteString.copyFromUtf8(username));
                                put("password", ByteString.copyFromUtf8(password));
                            }}, new TypeRef<UserInfo>((data, exc) -> {
                                loadingDialog.dismiss();
                                if (exc != null) {
                                    Toast.makeText(context, String.format(context.getString(R.string.exception_error), exc.getMessage()), Toast.LENGTH_SHORT).show();
                                    // A failed attempt also wipes any saved session, so a rejected
                                    // login while signed in leaves the user signed out.
                                    clear();
                                } else {
                                    if (data.code == 200) {
                                        // setUserInfo runs before dismiss, so the Callback fires
                                        // while the login dialog is still shown.
                                        setUserInfo(data);
                                        dialog.dismiss();
                                        Toast.makeText(context, R.string.login_successful, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // For any code other than 200 the server's msg text is
                                        // shown as it is.
                                        Toast.makeText(context, data.msg, Toast.LENGTH_SHORT).show();
                                        clear();
                                    }
                                }
                            }) {});
                        }
                    }
                    else if(id == R.id.register) Reg(context);
                    else if(id == R.id.forget) Forget(context);
                }).Show();
    }

    /**
     * Registration dialog: binding the view loads a first captcha, and tapping the captcha image
     * fetches a new one. All five fields must be filled before anything is sent. A 200 reply
     * closes the dialog but does not log the user in; other replies and exceptions leave it open
     * for another try.
     */
    private void Reg(Context context) {
        new RoundCornerDialog(context)
                .SetHeader(R.layout.dialog_header).SetView(R.layout.dialog_reg)
                .AddChildClickViewIds(R.id.reg).Data(DialogRegBinding.class, (DialogRegBinding binding)->{
                    binding.captcha.setOnClickListener((v) -> getCaptcha(context, binding));
                    getCaptcha(context, binding);
                }).SetOnChildClickListener((v, dialog)->{
                    DialogRegBinding bind = DialogRegBinding.bind(dialog.getView());
                    String username = Objects.requireNonNull(bind.regUsername.getText()).toString();
                    String password = Objects.requireNonNull(bind.regPassword.getText()).toString();
                    String password2 = Objects.requireNonNull(bind.regPassword2.getText()).toString();
                    String email = Objects.requireNonNull(bind.regEmail.getText()).toString();
                    String code = Objects.requireNonNull(bind.code.getText()).toString();
                    if (!username.isEmpty() && !password.isEmpty() && !password2.isEmpty() &&
                            !email.isEmpty()&& !code.isEmpty()) {
                        if (!password.equals(password2)) {
                            Toast.makeText(context, R.string.password_notmatch, Toast.LENGTH_SHORT).show();
                            // Only the two password fields are cleared; username, email and code
                            // keep their text.
                            bind.regPassword.setText("");
                            bind.regPassword2.setText("");
                        } else {
                            AlertDialog loadingDialog = CustomAlertDialog.getInstance().loading(context);
                            RequestManager.getInstance().User(TcpMessage.User.opt.Register, new HashMap<String, ByteString>() {{
                                put("username", ByteString.copyFromUtf8(username));
                                put("password", ByteString.copyFromUtf8(password));
                                put("email", ByteString.copyFromUtf8(email));
                                // The captcha token comes from the image view's tag set by
                                // getCaptcha; if no captcha has loaded yet an empty token is sent
                                // and the server's refusal is shown.
                                put("captcha_token", ByteString.copyFromUtf8(Objects.toString(bind.captcha.getTag(), "")));
                                put("captcha_code", ByteString.copyFromUtf8(code));
                            }}, new TypeRef<Basic>((data, exc) -> {
                                loadingDialog.dismiss();
                                if (exc != null) {
                                    Toast.makeText(context, String.format(context.getString(R.string.exception_error), exc.getMessage()), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (data.code == 200) {
                                        Toast.makeText(context, R.string.registr_successful, Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(context, data.msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }) {});
                        }
                    }
                }).Show();
    }

    /**
     * Fetches a captcha with GetCaptcha and no request fields. On 200 the Base64 captcha_img is
     * decoded to bytes and then to a bitmap shown in the image view, and captcha_token is stored
     * as that view's tag for Reg to send. On an error or a non-200 reply the previous image and
     * tag stay in place.
     */
    private void getCaptcha(Context context, DialogRegBinding binding) {
        AlertDialog loadingDialog = CustomAlertDialog.getInstance().loading(context);
        RequestManager.getInstance().User(TcpMessage.User.opt.GetCaptcha, null, new TypeRef<CaptchaInfo>((data, exc) -> {
            loadingDialog.dismiss();
            if (exc != null) {
                Toast.makeText(context, String.format(context.getString(R.string.exception_error), exc.getMessage()), Toast.LENGTH_SHORT).show();
            } else {
                if (data.code == 200) {
                    // BitmapFactory.decodeByteArray returns null for bytes it cannot read as an
                    // image, and setImageBitmap(null) then leaves the view blank.
                    byte[] src = Base64.decode(data.captcha_img.getBytes(), Base64.NO_WRAP);
                    binding.captcha.setImageBitmap(BitmapFactory.decodeByteArray(src, 0, src.length));
                    binding.captcha.setTag(data.captcha_token);
                } else {
                    Toast.makeText(context, data.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }) {});
    }

    /**
     * Password retrieval: sends username and email with the Retrieve operation. On 200 this dialog
     * closes, the server's msg is shown, and the reset dialog opens for the same username;
     * otherwise this dialog stays open and shows the server's msg.
     */
    private void Forget(Context context) {
        new RoundCornerDialog(context)
                .SetHeader(R.layout.dialog_header).SetView(R.layout.dialog_forget)
                .AddChildClickViewIds(R.id.forget).SetOnChildClickListener((v, dialog)->{
                    DialogForgetBinding bind = DialogForgetBinding.bind(dialog.getView());
                    String username = Objects.requireNonNull(bind.forgetUsername.getText()).toString();
                    String email = Objects.requireNonNull(bind.forgetEmail.getText()).toString();
                    if (!username.isEmpty() && !email.isEmpty()) {
                        AlertDialog loadingDialog = CustomAlertDialog.getInstance().loading(context);
                        RequestManager.getInstance().User(TcpMessage.User.opt.Retrieve, new HashMap<String, ByteString>() {{
                            put("username", ByteString.copyFromUtf8(username));
                            put("email", ByteString.copyFromUtf8(email));
                        }}, new TypeRef<Basic>((data, exc) -> {
                            loadingDialog.dismiss();
                            if (exc != null) {
                                Toast.makeText(context, String.format(context.getString(R.string.exception_error), exc.getMessage()), Toast.LENGTH_SHORT).show();
                            } else {
                                if (data.code == 200) {
                                    dialog.dismiss();
                                    Toast.makeText(context, data.msg, Toast.LENGTH_SHORT).show();
                                    showResetPassword(context, username);
                                } else {
                                    Toast.makeText(context, data.msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }) {});
                    }
                }).Show();
    }

    /**
     * Reset dialog opened by Forget with the username it was given. The binding fields are used as
     * they stand: srcPassword is read as the captcha, oldPassword and oldPassword2 as the new
     * password and its repeat, and the captcha field only gets a hint at bind time. A mismatch
     * clears both password fields; matching ones are sent with ResetPassword. Success and failure
     * both show the server's msg, but only code 200 closes the dialog. The in-memory user and the
     * saved token are not touched.
     */
    private void showResetPassword(Context context, String username) {
        new RoundCornerDialog(context).SetHeader(R.layout.dialog_header).SetView(R.layout.dialog_change)
                .AddChildClickViewIds(R.id.change)
                .Data(DialogChangeBinding.class, (DialogChangeBinding binding)-> binding.captcha.setHint("验证码"))
                .SetOnChildClickListener((v, dialog)->{
                    DialogChangeBinding bind = DialogChangeBinding.bind(dialog.getView());
                    String captcha = Objects.requireNonNull(bind.srcPassword.getText()).toString();
                    String resetPassword = Objects.requireNonNull(bind.oldPassword.getText()).toString();
                    String resetPassword2 = Objects.requireNonNull(bind.oldPassword2.getText()).toString();
                    if (!captcha.isEmpty() && !resetPassword.isEmpty() && !resetPassword2.isEmpty()) {
                        if (!resetPassword.equals(resetPassword2)) {
                            Toast.makeText(context, R.string.password_notmatch, Toast.LENGTH_SHORT).show();
                            bind.oldPassword.setText("");
                            bind.oldPassword2.setText("");
                        } else {
                            AlertDialog loadingDialog = CustomAlertDialog.getInstance().loading(context);
                            RequestManager.getInstance().User(TcpMessage.User.opt.ResetPassword, new HashMap<String, ByteString>() {{
                                put("username", ByteString.copyFromUtf8(username));
                                put("captcha", ByteString.copyFromUtf8(captcha));
                                put("password", ByteString.copyFromUtf8(resetPassword));
                            }}, new TypeRef<Basic>((data, exc) -> {
                                loadingDialog.dismiss();
                                if (exc != null) {
                                    Toast.makeText(context, String.format(context.getString(R.string.exception_error), exc.getMessage()), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (data.code == 200) {
                                        dialog.dismiss();
                                        Toast.makeText(context, data.msg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, data.msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }) {});
                        }
                    }
                }).Show();
    }
}
