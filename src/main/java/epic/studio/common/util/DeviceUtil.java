package epic.studio.common.util;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtil {

    public static boolean isDarkThemeEnabled(Context context) {
        // The mask drops the other uiMode bits, such as the device type.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
