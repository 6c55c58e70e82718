package epic.studio.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUtil {

    /**
     * Opens the system installer for the APK; the file is shared through this app's
     * "<packageName>.fileprovider" authority.
     */
    public static void installApk(Context context, File apk) {
        // FileProvider must be declared in the manifest under exactly this authority, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer needs read access to the content URI. NEW_TASK lets this start from a
        // non-activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reads an APK file that is not installed; the source paths are set so that labels and icons
     * can be loaded from it. Returns null when the file is not a readable APK.
     */
    public static PackageInfo getPackageInfo(Context context, String apkPath, int flags) {
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, flags);
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            // Without these two paths the resources of an uninstalled APK can't be found, so
            // loadIcon and loadLabel fall back to defaults.
            packageInfo.applicationInfo.sourceDir = apkPath;
            packageInfo.applicationInfo.publicSourceDir = apkPath;
        }
        return packageInfo;
    }

    /**
     * The APK's icon, or the system default activity icon when the APK can't be read.
     */
    public static Drawable getApkDrawable(Context context, String apkPath) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = getPackageInfo(context, apkPath, 0);
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return packageManager.getDefaultActivityIcon();
        }
        return packageInfo.applicationInfo.loadIcon(packageManager);
    }

    /**
     * Class names of every activity the APK declares, in manifest order.
     */
    public static List<String> getActivityList(Context context, String apkPath) {
        List<String> activities = new ArrayList<>();
        // Without GET_ACTIVITIES the activities array is left null. An unreadable APK gives an
        // empty list, not null.
        PackageInfo packageInfo = getPackageInfo(context, apkPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null && packageInfo.activities != null) {
            for (ActivityInfo activity : packageInfo.activities) {
                activities.add(activity.name);
            }
        }
        return activities;
    }

    /**
     * PNG bytes of the drawable, drawn at its own size (1x1 when it has none).
     */
    public static byte[] drawableToByte(Drawable drawable) {
        Bitmap bitmap;
        // A BitmapDrawable that holds no bitmap falls through to the drawing branch.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Intrinsic size is -1 for drawables such as plain colours. Clamping to 1 keeps
            // createBitmap from rejecting the size.
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
