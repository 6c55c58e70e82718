/*
 * Hosts the app's main screen: a navigation drawer, a header showing the logged-in user, and the
 * startup checks. onCreate wires navigation to the drawer, fills the header or asks the user
 * manager to check the token, requests the basic configuration, binds BasicService and prompts for
 * storage access when it is missing. Once the service connects, the activity registers itself as
 * the service's update, notice and server callback, so results arrive in onCheckUpdate, onNotice
 * and onServer. A destination listener sends users who are not logged in back up and into login
 * for a fixed set of destinations.
 */
package epic.studio;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import br.tiagohm.markdownview.css.styles.Github;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;

import epic.studio.common.UninstallHelper;
import epic.studio.common.config.Configuration;
import epic.studio.common.factory.DowCallBack;
import epic.studio.common.factory.NoticeCallback;
import epic.studio.common.factory.ServerCallback;
import epic.studio.common.factory.UpdateCallback;
import epic.studio.common.model.BasicConfig;
import epic.studio.common.model.Notice;
import epic.studio.common.model.Server;
import epic.studio.common.model.Upgrade;
import epic.studio.common.model.UserInfo;
import epic.studio.common.util.AppUtil;
import epic.studio.common.util.DownloadUtil;
import epic.studio.common.util.MD5Util;
import epic.studio.common.util.NumberUtil;
import epic.studio.common.util.TypeRef;
import epic.studio.databinding.ActivityMainBinding;
import epic.studio.databinding.DialogAnnouncementBinding;
import epic.studio.databinding.NavHeaderMainBinding;
import epic.studio.manager.BasicConfigManager;
import epic.studio.manager.RequestManager;
import epic.studio.manager.UserInfoManager;
import epic.studio.service.BasicService;
import epic.studio.ui.activity.ServerErrorActivity;
import epic.studio.widget.CustomAlertDialog;
import epic.studio.widget.RoundCornerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.epic.common.dao.TcpMessage;

public class MainActivity extends AppCompatActivity implements UpdateCallback, NoticeCallback, ServerCallback {

    /**
     * Assigned in onCreate and set to null in onDestroy, so header code such as initHeader and
     * logout only works between those two calls.
     */
    private ActivityMainBinding binding;
    /**
     * Only nav_console is a top-level destination, so every other destination shows an Up arrow
     * instead of the drawer toggle.
     */
    private AppBarConfiguration mAppBarConfiguration;
    private NavController navController;
    /*初始化Launcher*/
    private ActivityResultLauncher<Intent> launcher;
    /**
     * Non-null only between onServiceConnected and either onServiceDisconnected or onDestroy.
     */
    private BasicService mUpdateService;
    private final UserInfoManager userInfoManager = UserInfoManager.getInstance();
    /*进度条*/
    private final CustomAlertDialog.Progress progress = CustomAlertDialog.Progress.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*注册回调*/
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new callback());
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.appBarMain.toolbar);
        DrawerLayout drawer = binding.drawerLayout;
        NavigationView navigationView = binding.navView;
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(R.id.nav_console)
                .setOpenableLayout(drawer)
                .build();
        // This needs the content view set above, because the nav host fragment lives in the
        // inflated layout.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        /*初始化状态*/
        userInfoManager.setCallback(this::initHeader);
        if (userInfoManager.isLogin()) {
            initHeader(userInfoManager.getUserInfo());
        } else {
            // When not logged in, the header keeps its default title, subtitle and icon unless the
            // manager later invokes the callback set above.
            userInfoManager.isTokenExpire(this);
        }
        /*注册卸载监听*/
        UninstallHelper.registerUninstallReceiver(this);
        /*添加导航监听,触发二次登录*/
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            // Each listed destination requires login. When the user is not logged in, the listener
            // shows a toast, navigates up out of the destination that was just entered, and starts
            // the login flow. When logged in, control falls out of the switch and nothing happens;
            // unlisted IDs are ignored.
            switch (destination.getId()) {
                case R.id.nav_ads_template:
                case R.id.nav_plugin_template:
                case R.id.nav_public_native_hook_template:
                case R.id.nav_public_art_hook_template:
                case R.id.nav_public_plugin_template:
                case R.id.nav_public_groovy_shell_template:
                case R.id.nav_public_xposed_module_template:
                case R.id.nav_not_network_template:
                case R.id.nav_private_xposed_module_template:
                case R.id.nav_private_groovy_shell_template:
                case R.id.nav_operation_logs:
                case R.id.nav_epic_plugin_manager:
                case R.id.nav_account:
                case R.id.nav_account_config:
                case R.id.nav_soft_manager:
                    // 检查是否已经登录
                    if (!userInfoManager.isLogin()) {
                        Toast.makeText(this, R.string.not_login, Toast.LENGTH_SHORT).show();
                        controller.navigateUp();
                        userInfoManager.Login(this);
                        break;
                    }
            }
        });
        /*基础配置*/
        AlertDialog dialog = CustomAlertDialog.getInstance().loading(this);
        // The empty braces after the TypeRef constructor make an anonymous subclass of it. The
        // response has three outcomes: an exception shows an error, code 200 stores the layout,
        // extra data and upload type, and any other code shows the server's msg.
        RequestManager.getInstance().BasicConfig(TcpMessage.BasicConfig.opt.GetBasicData, null, new TypeRef<BasicConfig>((config, e) -> {
            dialog.dismiss();
            if (e != null) {
                showError(String.format("初始化基础配置配置失败:\n%s", e));
            } else if (config.code == 200) {
                /*处理基础配置*/
                BasicConfigManager manager = BasicConfigManager.getInstance();
                manager.setLayout(config.layout);
                manager.setExtra_data(config.extra_data);
                /*设置任务上传类型*/
                if (!TextUtils.isEmpty(config.task_upload_type)) {
                    manager.setTask_upload_type(BasicConfigManager.Task_Upload_Type.valueOf(config.task_upload_type));
                }
            } else {
                showError(String.format("初始化基础配置配置失败:\n%s", config.msg));
            }
        }) {
        });
        /*注册服务*/
        bindService(new Intent(this, BasicService.class), serviceConnection, BIND_AUTO_CREATE);
        // 判断存储权限是否开启
        if (checkPermission()) {
            showPermission();
        }
    }

    /**
     * Binds header view 0 of the drawer each time and writes the username and email. The avatar is
     * loaded only when the email contains the domain tested below and the part before "@" is
     * numeric; for an email whose local part is 12345, that number is put into the image URL.
     * Tapping the avatar offers logout only while the manager reports a login.
     */
    private void initHeader(@NonNull UserInfo userInfo) {
        NavHeaderMainBinding header = NavHeaderMainBinding.bind(binding.navView.getHeaderView(0));
        header.headerTitle.setText(userInfo.data.username);
        header.headerEmail.setText(userInfo.data.email);
        if (userInfo.data.email.contains("@qq.com")) {
            String qq = userInfo.data.email.split("@")[0];
            if (NumberUtil.isNumber(qq)) {
                Glide.with(this)
                        .load(String.format("http://q1.qlogo.cn/g?b=qq&nk=%s&s=5", qq))
                        .circleCrop()
                        .into(header.headerAvatar);
            }
        }
        header.headerAvatar.setOnClickListener(view -> {
            if (userInfoManager.isLogin()) {
                new AlertDialog.Builder(this).setTitle(R.string.dialog_title_tips)
                        .setMessage(R.string.logout)
                        .setPositiveButton(R.string.dialog_ok, (dialog, which) -> logout())
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // NavigationUI.navigateUp opens the drawer on the top-level destination and pops the back
        // stack elsewhere; super is only consulted when it returns false.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration) || super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binding is released after super, then the uninstall receiver and the service
        // connection registered in onCreate are undone.
        binding = null;
        UninstallHelper.unregisterUninstallReceiver(this);
        /*取消服务连接*/
        unbindService(serviceConnection);
        mUpdateService = null;
    }

    /**
     * 退出登录
     */
    public void logout() {
        // The user data is cleared before navigating up and starting login, then the header is
        // reset to the same defaults shown before any login.
        UserInfoManager.getInstance().clear();
        navController.navigateUp();
        UserInfoManager.getInstance().Login(this);
        /*重置头像图标*/
        NavHeaderMainBinding header = NavHeaderMainBinding.bind(binding.navView.getHeaderView(0));
        header.headerTitle.setText(R.string.nav_header_title);
        header.headerEmail.setText(R.string.nav_header_subtitle);
        header.headerAvatar.setImageResource(R.mipmap.ic_launcher);
    }


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /*基础配置错误则提示允许退出*/
    private void showError(String msg) {
        // Non-cancelable, with exit as its only button, so a failed configuration load leaves no
        // way to keep using the screen.
        new AlertDialog.Builder(this).setTitle(R.string.dialog_title_tips)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> finish())
                .show();
    }

    /*监听客户端更新*/
    @Override
    public void onCheckUpdate(Upgrade upgrade, Throwable e) {
        // A failed check only shows a toast. Otherwise the dialog is shown without checking any
        // status code in the Upgrade.
        if (e != null) {
            Toast.makeText(this, "检查更新失败", Toast.LENGTH_LONG).show();
        } else {
            showUpdateDialog(upgrade);
        }
    }

    @Override
    public void onNotice(Notice notice, Throwable e) {
        if (e != null) {
            Toast.makeText(this, "获取公告失败", Toast.LENGTH_LONG).show();
        } else if (notice.code == 200 && notice.data != null) {
            /*用公告内容的MD5标记已读公告*/
            Configuration configuration = Configuration.getInstance();
            // The announcement is identified by the MD5 of its message bytes, using the platform
            // default charset. Once the user confirms, the same message is never shown again,
            // while any change to the text gives a new hash and shows it again. Cancelling stores
            // nothing, so it reappears next time.
            String md5 = MD5Util.encryptionMD5(notice.data.message.getBytes());
            if (!md5.equals(configuration.getString("skip_announcement"))) {
                new RoundCornerDialog(this).SetHeader(R.layout.dialog_header)
                        .SetView(R.layout.dialog_announcement)
                        .Data(DialogAnnouncementBinding.class, binding -> {
                            StringBuffer stringBuffer = new StringBuffer();
                            // The Markdown is built as a quote line holding the time, a
                            // level-three heading holding the title, and then the message body.
                            // The time is read as milliseconds since the epoch and formatted in
                            // the device's default time zone.
                            stringBuffer.append(String.format("> %s%n", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(notice.data.time))));
                            stringBuffer.append(String.format("### %s%n", notice.data.title));
                            stringBuffer.append(notice.data.message);
                            binding.markdown.addStyleSheet(new Github());
                            binding.markdown.loadMarkdown(stringBuffer.toString());
                        })
                        .AddChildClickViewIds(R.id.cancel, R.id.ok)
                        .SetOnChildClickListener((view, dialog) -> {
                            if (view.getId() == R.id.ok) {
                                // Only the ok button records the hash. Both buttons dismiss the
                                // dialog.
                                configuration.putString("skip_announcement", md5).apply();
                            }
                            dialog.dismiss();
                        }).Show();
            }
        }
    }

    @Override
    public void onServer(Server server, Throwable e) {
        // A failed request only shows a toast. Code 404 hands the Server object to
        // ServerErrorActivity and finishes this activity, and any other code does nothing.
        // putExtra accepts it only as a Serializable or Parcelable.
        if (e != null) {
            Toast.makeText(this, "获取服务状态失败", Toast.LENGTH_LONG).show();
        } else if (server.code == 404) {
            Intent intent = new Intent(this, ServerErrorActivity.class);
            intent.putExtra("data", server);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The title shows name and code, e.g. "1.2(12)". The dialog cannot be cancelled by back or
     * outside touch, so a forced update, which has no cancel button, can only be left through the
     * update button.
     */
    private void showUpdateDialog(Upgrade upgrade) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(String.format("有新版本 - %s(%d)",
                upgrade.data.versionName,
                upgrade.data.versionCode));
        builder.setMessage(upgrade.data.versionUpgradeMsg);
        builder.setPositiveButton("立即更新", (dialog, which) -> {
            /*下载更新*/
            File upgrade_file = new File(getCacheDir(), String.format("update_%s.apk", upgrade.data.versionName));
            progress.showProgrees(this, "正在下载更新APK中.....");
            DownloadUtil.getInstance().download(upgrade.data.upgradeUrl, upgrade_file, new DowCallBack() {
                @Override
                public void onFail(String error) {
                    progress.hide();
                    // A failed download deletes the partial file before the error is shown.
                    FileUtils.deleteQuietly(upgrade_file);
                    showUpdateError(String.format(getString(R.string.exception_error), error));
                }

                @Override
                public void onFinish(File file) {
                    progress.hide();
                    // The APK is installed from the path chosen above, not from the File passed to
                    // onFinish.
                    AppUtil.installApk(MainActivity.this, upgrade_file);
                }

                @Override
                public void onProgress(int progress) {
                    // The parameter shadows the dialog field, so MainActivity.this is needed to
                    // reach the dialog. The same int fills both the text and the bar.
                    MainActivity.this.progress.setProgress(String.format(getString(R.string.download_resource_progress), progress), progress);
                }
            });
        });
        /*非强制更新才有取消按钮*/
        if (!upgrade.data.upgradeForce) {
            builder.setNegativeButton("取消", null);
        }
        builder.setCancelable(false);
        builder.show();
    }

    /*提示*/
    private void showUpdateError(String msg) {
        new AlertDialog.Builder(this).setTitle(R.string.dialog_title_tips)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("取消", null).show();
    }

    /**
     * 检查是否缺少存储权限
     */
    private boolean checkPermission() {
        // On Android 11 and later, all-files access is checked. On 6.0 to 10, the runtime write
        // permission is checked. Below 6.0 the method always returns false, because permissions
        // are granted at install time there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return !Environment.isExternalStorageManager();
        } else {
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED);
        }
    }

    /*显示存储权限提示弹出框*/
    private void showPermission() {
        new AlertDialog.Builder(this).setTitle(R.string.dialog_title_tips)
                .setMessage("当前应用运行需要存储权限\n请授权存储访问/读写权限")
                .setCancelable(false)
                .setPositiveButton("去授权", (dialog, which) -> initPermission())
                .show();
    }

    /*申请存储权限*/
    private void initPermission() {
        // On Android 11 and later without access, the app's settings page opens through the
        // launcher. Otherwise the runtime permission is requested with code 200, which
        // onRequestPermissionsResult matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) { //Android 11版本
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
            launcher.launch(intent);
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
    }

    /*监听存储授权的结果*/
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 200 with at least one entry are handled. Any denied
        // permission shows the non-cancelable prompt again, so the user keeps being asked until
        // the permission is granted.
        if (requestCode == 200 && grantResults.length > 0) {
            List<String> permissionList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissions[i]);
                }
                if (!permissionList.isEmpty()) {
                    showPermission();
                }
            }
        }
    }

    /*服务连接监听*/
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works when the binder is BasicService's LocalBinder, as returned for a
            // service running in the same process. After it, the activity receives all three
            // callback types.
            mUpdateService = ((BasicService.LocalBinder) service).getService();
            mUpdateService.setUpdateCallback(MainActivity.this);
            mUpdateService.setNoticeCallback(MainActivity.this);
            mUpdateService.setServerCallback(MainActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is cleared. The callbacks set on the service are not removed
            // here.
            mUpdateService = null;
        }
    };

    /**
     * Activity 监听回调
     */
    private class callback implements ActivityResultCallback<ActivityResult> {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Runs after the user returns from the all-files settings page and asks again while
            // access is still missing.
            if (!Environment.isExternalStorageManager()) {
                showPermission();
            }
        }
    }

    /*手动返回上一页*/
    public void back() {
        // Pops the current destination exactly as the Up button does, without the drawer handling
        // of onSupportNavigateUp.
        navController.navigateUp();
    }
}
