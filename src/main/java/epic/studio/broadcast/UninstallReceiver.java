package epic.studio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Tells the user when an app has been uninstalled; removals that are part of an update
 * (EXTRA_REPLACING) are ignored.
 */
public class UninstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An app update removes the old package with EXTRA_REPLACING set, so only real uninstalls
        // are shown.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                && intent.getData() != null) {
            // The data URI has the form package:<name>, so its scheme-specific part is the package
            // name.
            String packageName = intent.getData().getSchemeSpecificPart();
            Toast.makeText(context, String.format("已卸载:%s", packageName), Toast.LENGTH_SHORT).show();
        }
    }
}
