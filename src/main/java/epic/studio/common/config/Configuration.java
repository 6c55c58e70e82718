package epic.studio.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import epic.studio.App;

/**
 * SharedPreferences 保存的设置; put/remove 可链式调用, 以 commit 或 apply 写入
 */
public class Configuration {
    private static final String NAME = "configuration";
    private Context context;
    private SharedPreferences.Editor editor;

    /**
     * The instance is created on the first getInstance call; class initialisation makes that
     * thread-safe.
     */
    private static final class InstanceHolder {
        static final Configuration instance = new Configuration();
    }

    public static Configuration getInstance() {
        return InstanceHolder.instance;
    }

    public Configuration build(Context context) {
        // The application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        return this;
    }

    private SharedPreferences getPreferences() {
        // Before build is called App's context is used, which is null until App.onCreate.
        return (context != null ? context : App.getContext()).getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        // One editor collects all puts and removes until commit or apply, so changes from several
        // callers are written together.
        if (editor == null) editor = getPreferences().edit();
        return editor;
    }

    public String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public Configuration putString(String key, String value) {
        getEditor().putString(key, value);
        return this;
    }

    public Configuration remove(String key) {
        getEditor().remove(key);
        return this;
    }

    /**
     * commit writes synchronously and reports success; apply writes in the background.
     */
    public boolean commit() {
        boolean result = getEditor().commit();
        // The next put starts a fresh editor.
        editor = null;
        return result;
    }

    public void apply() {
        getEditor().apply();
        editor = null;
    }
}
