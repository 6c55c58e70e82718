package epic.studio.ui.file;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;

import epic.studio.App;
import epic.studio.common.base.BaseViewModel;
import epic.studio.common.factory.BasicCallBack;
import epic.studio.entity.CustomPackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 已安装的用户应用(不含系统应用), 按名称排序
 */
public class ApksViewModel extends BaseViewModel<BasicCallBack<List<CustomPackageInfo>>> {

    @Override
    public void getValue(BasicCallBack<List<CustomPackageInfo>> back) {
        post(() -> {
            PackageManager packageManager = App.getContext().getPackageManager();
            List<CustomPackageInfo> list = new ArrayList<>();
            for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // Skips entries with no application info or APK path, and system apps, including
                // updated system apps, which keep FLAG_SYSTEM.
                if (applicationInfo == null || applicationInfo.sourceDir == null || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
                list.add(new CustomPackageInfo(packageInfo, applicationInfo.loadLabel(packageManager).toString(),
                        Formatter.formatFileSize(App.getContext(), new File(applicationInfo.sourceDir).length())));
            }
            // Plain String order, which is case-sensitive, so "Zoo" sorts before "apple".
            list.sort(Comparator.comparing(CustomPackageInfo::getLabel));
            handleMessage(() -> back.Next(list));
        });
    }
}
