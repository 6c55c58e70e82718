package epic.studio;

import android.app.Application;
import android.content.Context;

import java.io.File;

public class App extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // App.getContext() returns null until this line has run.
        context = getApplicationContext();
        File root = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files directory is used instead.
        if (root == null) root = getFilesDir();
        /*签名, 输出, 图标, 插件目录*/
        setDir(root, "Jks", "jks");
        setDir(root, "Out", "out");
        setDir(root, "Img", "img");
        setDir(root, "Epic_Plugin_Dir", "plugin");
    }

    private void setDir(File root, String property, String name) {
        File dir = new File(root, name);
        dir.mkdirs();
        // Each directory is published as a JVM system property, e.g. "Out" holds the absolute path
        // of <root>/out.
        System.setProperty(property, dir.getAbsolutePath());
    }
}
