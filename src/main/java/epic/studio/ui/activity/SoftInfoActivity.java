package epic.studio.ui.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.google.protobuf.ByteString;

import epic.studio.DynamicViewParser;
import epic.studio.R;
import epic.studio.common.base.BaseActivity;
import epic.studio.common.model.Basic;
import epic.studio.common.model.SoftExtra;
import epic.studio.common.model.SoftInfo;
import epic.studio.common.util.TypeRef;
import epic.studio.databinding.ActivityDynamicSoftinfoRootBinding;
import epic.studio.databinding.DialogSwapSoftBinding;
import epic.studio.manager.BasicConfigManager;
import epic.studio.manager.RequestManager;
import epic.studio.manager.SoftActivityManager;
import epic.studio.manager.SoftResourceManager;
import epic.studio.widget.RoundCornerDialog;

import java.util.HashMap;
import java.util.Objects;

import org.epic.common.dao.TcpMessage;

/**
 * 应用详情: the server's SoftInfo layout, whose buttons open the screens of this app (they take
 * the app on from this screen's intent).
 */
public class SoftInfoActivity extends BaseActivity<SoftInfo.data, ActivityDynamicSoftinfoRootBinding> {
    private final BasicConfigManager basicConfigManager = BasicConfigManager.getInstance();

    @Override
    public void BindData(SoftInfo.data soft) {
        // This screen needs an action bar and throws without one.
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setTitle(soft.name);
        actionBar.setSubtitle(soft.packageName);
        setSubtitleMarquee(actionBar);
        // Going back hands the app to the list as it is shown here.
        setResult(200, new Intent().putExtra("data", soft));
        try {
            // A missing "SoftInfo" layout or a parse failure only shows an error, and the module
            // lists below still load.
            binding.container.addView(DynamicViewParser.parse(this, basicConfigManager.getLayout().get("SoftInfo").getAsString()));
        } catch (Exception e) {
            showError(String.format(getString(R.string.exception_error), e));
        }
        // The app's activities and resource ids, for the lists of its module configs.
        AlertDialog loadingDialog = loading();
        RequestManager.getInstance().Soft(TcpMessage.optr.Get, null, new HashMap<String, ByteString>() {{
            put("appkey", ByteString.copyFromUtf8(soft.appkey));
        }}, new TypeRef<SoftExtra>((extra, e) -> {
            // The loading dialog closes first, so it goes away on every outcome.
            hide(loadingDialog);
            if (e != null) {
                Toast.makeText(this, String.format(getString(R.string.exception_error), e.getMessage()), Toast.LENGTH_SHORT).show();
            } else if (extra.code == 200) {
                // Activities and resources are stored under the appkey only on code 200; otherwise
                // nothing is stored for this app.
                SoftActivityManager.getInstance().put(soft.appkey, extra.activitys);
                SoftResourceManager.getInstance().put(soft.appkey, extra.resources);
            } else {
                Toast.makeText(this, extra.msg, Toast.LENGTH_SHORT).show();
            }
        }) {
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.soft_info_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_swap) {
            swap();
        } else if (itemId == R.id.menu_delete) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_tips)
                    .setMessage(String.format(getString(R.string.dialog_delete_app), data.name))
                    .setPositiveButton(R.string.dialog_cancel, null)
                    .setNegativeButton(R.string.dialog_ok, (dialog, which) -> {
                        AlertDialog loadingDialog = loading();
                        RequestManager.getInstance().Soft(TcpMessage.optr.Del, null, new HashMap<String, ByteString>() {{
                            // The delete request names its apps under "appkeys", and a single key
                            // is sent with a trailing comma, e.g. "abc" goes as "abc,".
                            put("appkeys", ByteString.copyFromUtf8(data.appkey + ","));
                        }}, new TypeRef<Basic>((basic, e) -> {
                            hide(loadingDialog);
                            if (e != null) {
                                Toast.makeText(this, String.format(getString(R.string.exception_error), e.getMessage()), Toast.LENGTH_SHORT).show();
                            } else if (basic.code == 200) {
                                leave();
                            } else {
                                Toast.makeText(this, basic.msg, Toast.LENGTH_SHORT).show();
                            }
                        }) {
                        });
                    })
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands the app to the account with this username and email.
     */
    private void swap() {
        new RoundCornerDialog(this).AddHeader(R.layout.dialog_header).SetView(R.layout.dialog_swap_soft).AddChildClickViewIds(R.id.swap).SetOnChildClickListener((v, dialog) -> {
            DialogSwapSoftBinding bind = DialogSwapSoftBinding.bind(dialog.getView());
            // Input is trimmed, so a username or email of only spaces counts as empty and sends
            // nothing.
            String username = Objects.requireNonNull(bind.swapUsername.getText()).toString().trim();
            String email = Objects.requireNonNull(bind.swapEmail.getText()).toString().trim();
            if (username.isEmpty() || email.isEmpty()) {
                Toast.makeText(this, "请输入对方的用户名和邮箱", Toast.LENGTH_SHORT).show();
                return;
            }
            AlertDialog loadingDialog = loading();
            RequestManager.getInstance().Soft(TcpMessage.optr.Set, null, new HashMap<String, ByteString>() {{
                put("appkey", ByteString.copyFromUtf8(data.appkey));
                put("username", ByteString.copyFromUtf8(username));
                put("email", ByteString.copyFromUtf8(email));
            }}, new TypeRef<Basic>((basic, e) -> {
                hide(loadingDialog);
                if (e != null) {
                    Toast.makeText(this, String.format(getString(R.string.exception_error), e.getMessage()), Toast.LENGTH_SHORT).show();
                } else if (basic.code == 200) {
                    // The swap dialog closes only on success; on an error it stays open with the
                    // input kept for another try.
                    dialog.dismiss();
                    Toast.makeText(this, basic.msg, Toast.LENGTH_SHORT).show();
                    leave();
                } else {
                    Toast.makeText(this, basic.msg, Toast.LENGTH_SHORT).show();
                }
            }) {
            });
        }).Show();
    }

    /**
     * The app is no longer the user's: result 300 takes its row out of the list.
     */
    private void leave() {
        // Unlike the 200 result set on open, 300 tells the list to drop this app.
        setResult(300, new Intent().putExtra("data", data));
        finish();
    }
}
