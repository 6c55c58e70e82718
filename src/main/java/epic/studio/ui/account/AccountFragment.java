package epic.studio.ui.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.protobuf.ByteString;

import epic.studio.MainActivity;
import epic.studio.R;
import epic.studio.common.base.BaseFragment;
import epic.studio.common.model.Basic;
import epic.studio.common.model.UserInfo;
import epic.studio.common.util.TypeRef;
import epic.studio.databinding.DialogChangeBinding;
import epic.studio.databinding.DialogPayBinding;
import epic.studio.databinding.FragmentAccountBinding;
import epic.studio.manager.BasicConfigManager;
import epic.studio.manager.RequestManager;
import epic.studio.manager.UserInfoManager;
import epic.studio.widget.RoundCornerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.epic.common.dao.TcpMessage;

/**
 * 我的账号: 用户名、到期时间与VIP状态, 修改密码、卡密充值、购买卡密、退出登录
 */
public class AccountFragment extends BaseFragment<AccountViewModel, FragmentAccountBinding> {

    @Override
    public void onCreate() {
        binding.changePass.setOnClickListener(v -> changePassword());
        binding.pay.setOnClickListener(v -> pay());
        binding.cardBuy.setOnClickListener(v -> {
            Map<String, JsonElement> extra_data = BasicConfigManager.getInstance().getExtra_data();
            if (extra_data.containsKey("card_buy_url")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Objects.requireNonNull(extra_data.get("card_buy_url")).getAsString())));
            }
        });
        binding.logOut.setOnClickListener(v -> ((MainActivity) requireActivity()).logout());
    }

    @Override
    public void BindData() {
        viewModel.getValue(this::show);
    }

    private void show(UserInfo userInfo) {
        binding.username.setText(userInfo.data.username);
        binding.exptime.setText(String.format("到期时间: %s", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(userInfo.data.expireTime))));
        binding.vip.setVisibility(userInfo.data.expireTime > System.currentTimeMillis() ? View.VISIBLE : View.GONE);
    }

    /*修改密码, 成功后服务器结束登录, 需用新密码重新登录*/
    private void changePassword() {
        MainActivity activity = (MainActivity) requireActivity();
        new RoundCornerDialog(activity).SetHeader(R.layout.dialog_header).SetView(R.layout.dialog_change)
                .AddChildClickViewIds(R.id.change)
                .SetOnChildClickListener((v, dialog) -> {
                    DialogChangeBinding bind = DialogChangeBinding.bind(dialog.getView());
                    String srcPassword = Objects.requireNonNull(bind.srcPassword.getText()).toString();
                    String password = Objects.requireNonNull(bind.oldPassword.getText()).toString();
                    String password2 = Objects.requireNonNull(bind.oldPassword2.getText()).toString();
                    if (!srcPassword.isEmpty() && !password.isEmpty() && !password2.isEmpty()) {
                        if (!password.equals(password2)) {
                            Toast.makeText(activity, R.string.password_notmatch, Toast.LENGTH_SHORT).show();
                            bind.oldPassword.setText("");
                            bind.oldPassword2.setText("");
                        } else {
                            AlertDialog loadingDialog = loading();
                            RequestManager.getInstance().User(TcpMessage.User.opt.ChangePassword, new HashMap<String, ByteString>() {{
                                put("src_password", ByteString.copyFromUtf8(srcPassword));
                                put("password", ByteString.copyFromUtf8(password));
                            }}, new TypeRef<Basic>((data, exc) -> {
                                loadingDialog.dismiss();
                                if (exc != null) {
                                    Toast.makeText(activity, String.format(activity.getString(R.string.exception_error), exc.getMessage()), Toast.LENGTH_SHORT).show();
                                } else if (data.code == 200) {
                                    dialog.dismiss();
                                    Toast.makeText(activity, R.string.change_pass_successful, Toast.LENGTH_SHORT).show();
                                    activity.logout();
                                } else {
                                    Toast.makeText(activity, data.msg, Toast.LENGTH_SHORT).show();
                                }
                            }) {});
                        }
                    }
                }).Show();
    }

    /*卡密充值, 成功时服务器返回充值后的用户*/
    private void pay() {
        MainActivity activity = (MainActivity) requireActivity();
        new RoundCornerDialog(activity).SetHeader(R.layout.dialog_header).SetView(R.layout.dialog_pay)
                .AddChildClickViewIds(R.id.pay)
                .SetOnChildClickListener((v, dialog) -> {
                    String card = Objects.requireNonNull(DialogPayBinding.bind(dialog.getView()).card.getText()).toString();
                    if (!card.isEmpty()) {
                        AlertDialog loadingDialog = loading();
                        RequestManager.getInstance().User(TcpMessage.User.opt.Pay, new HashMap<String, ByteString>() {{
                            put("card", ByteString.copyFromUtf8(card));
                        }}, new TypeRef<UserInfo>((data, exc) -> {
                            loadingDialog.dismiss();
                            if (exc != null) {
                                Toast.makeText(activity, String.format(activity.getString(R.string.exception_error), exc.getMessage()), Toast.LENGTH_SHORT).show();
                            } else if (data.code == 200) {
                                dialog.dismiss();
                                Toast.makeText(activity, R.string.pay_successful, Toast.LENGTH_SHORT).show();
                                UserInfoManager.getInstance().setUserInfo(data);
                                show(data);
                            } else {
                                Toast.makeText(activity, data.msg, Toast.LENGTH_SHORT).show();
                            }
                        }) {});
                    }
                }).Show();
    }
}
