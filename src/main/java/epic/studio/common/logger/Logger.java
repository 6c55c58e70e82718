package epic.studio.common.logger;

import android.util.Log;

public class Logger {
    private static final String TAG = "EpicStudio";

    public static void e(String message) {
        // All app logs share one tag so they can be filtered together.
        Log.e(TAG, message);
    }
}
