package epic.studio.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayoutMediator;

import epic.studio.common.base.BaseActivity;
import epic.studio.common.transformer.ZoomOutPageTransformer;
import epic.studio.databinding.ActivityFileChooseBinding;
import epic.studio.entity.FileChooseType;
import epic.studio.ui.file.ApksFragment;
import epic.studio.ui.file.FilesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for picking files. It loads its tabs only after storage access is confirmed. The path it
 * takes depends on the Android version.
 */
public class FileChoose extends BaseActivity<Integer, ActivityFileChooseBinding> {
    private TabLayoutMediator mLayoutMediator;
    private int data;
    private ActivityResultLauncher<Intent> launcher;

    @Override
    public void BindData(Integer data) {
        // Used as an ordinal into FileChooseType.values(). A value outside that range throws when
        // the pager is built.
        this.data = data;
        // 适配11以上的安卓版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                //若没有授权，会弹出一个页面让用户赋予全部文件的访问权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The "package:" URI opens the all-files-access settings page for this app only,
                // not the general list.
                intent.setData(Uri.parse("package:" + getPackageName()));
                // The launcher is kept in a field so the callback can reopen the same settings
                // page while access is still missing.
                launcher = registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(), new callback());
                launcher.launch(intent);
            } else {
                //若有权限，加载文件页面
                initViewPager();
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6 storage permission is granted at install, so no runtime check is
            // needed.
            initViewPager();
        } else {
            //检查存储写入权限
            boolean hasPermission = (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED);
            if (hasPermission) {
                //加载文件页面
                initViewPager();
            } else {
                // Request code 200 must match the check in onRequestPermissionsResult, or the
                // grant is ignored.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            }
        }
    }

    private void initViewPager() {
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        titles.add("内部存储");
        fragments.add(new FilesFragment());
        // Only the Apk type adds the second "installed" tab. Titles and fragments must stay in the
        // same order and the same count.
        if (FileChooseType.values()[data] == FileChooseType.Apk) {
            titles.add("已安装");
            fragments.add(new ApksFragment());
        }
        binding.viewpager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        });
        //缩放动画
        binding.viewpager.setPageTransformer(new ZoomOutPageTransformer());
        // With autoRefresh false the tabs are not rebuilt if the adapter changes. With
        // smoothScroll true a tab tap animates the page change.
        mLayoutMediator = new TabLayoutMediator(binding.tabs, binding.viewpager, false, true, (tab, position) -> tab.setText(titles.get(position)));
        mLayoutMediator.attach();
        // File mode has a single tab, so the tab strip is hidden.
        if (FileChooseType.values()[data] == FileChooseType.File)
            binding.tabs.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The mediator stays null if access was never granted and the pager was never built.
        if (mLayoutMediator != null) {
            mLayoutMediator.detach();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermission = false;
        // An empty result means the request was cancelled. Nothing is loaded in that case.
        if (requestCode == 200 && grantResults.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
                if (!deniedPermissions.isEmpty()) {
                    // After "never ask again" a request is refused at once, so asking again would
                    // loop; the chooser closes instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                    } else finish();
                } else {
                    hasPermission = true;
                }
            }
        }
        if (hasPermission) initViewPager();
    }

    /**
     * Runs when the user returns from the settings page. It reopens the page until all-files
     * access is granted.
     */
    private class callback implements ActivityResultCallback<ActivityResult> {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (!Environment.isExternalStorageManager()) {
                // 若没有授权，会弹出一个页面让用户赋予全部文件的访问权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                launcher.launch(intent);
            } else {
                // 若有权限，加载文件页面
                initViewPager();
            }
        }
    }
}
