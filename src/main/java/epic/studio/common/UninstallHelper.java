/*
 * Opens the system uninstall screen for a package, and registers or unregisters one shared
 * UninstallReceiver for package-removed broadcasts. The receiver is a single static instance, so
 * register and unregister calls must be paired. Unregistering a receiver that is not registered
 * makes Context throw.
 */
package epic.studio.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import epic.studio.broadcast.UninstallReceiver;

public class UninstallHelper {

    private static final UninstallReceiver uninstallReceiver = new UninstallReceiver();

    /**
     * 启动应用卸载活动
     *
     * @param context     应用上下文
     * @param packageName 应用包名
     */
    public static void startUninstallActivity(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        // The package: URI tells the ACTION_DELETE activity which app to remove. Without the
        // prefix, the intent would not name a package.
        intent.setData(Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }

    /**
     * 注册监听应用卸载
     *
     * @param context 应用上下文
     */
    public static void registerUninstallReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // 卸载广播携带 package: 数据，过滤器需声明该 scheme 才能匹配
        intentFilter.addDataScheme("package");
        context.registerReceiver(uninstallReceiver, intentFilter);
    }

    /**
     * 取消注册监听应用卸载
     *
     * @param context 应用上下文
     */
    public static void unregisterUninstallReceiver(Context context) {
        context.unregisterReceiver(uninstallReceiver);
    }
}
