package epic.studio.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {
    private static final class InstanceHolder {
        static final TimeUtil instance = new TimeUtil();
    }

    public static TimeUtil getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Turns a time into epoch milliseconds: a number is taken as milliseconds already, any other
     * text is read as "yyyy-MM-dd HH:mm:ss" in the default time zone.
     */
    public long strtolong(Object time) {
        String text = String.valueOf(time).trim();
        // Only whole integers are taken as milliseconds; "1.5" or "1e3" goes to the date parser.
        if (text.matches("-?\\d+")) {
            return Long.parseLong(text);
        }
        try {
            // A new format on each call because SimpleDateFormat is not thread-safe. Text after a
            // valid date is ignored, and a null time becomes "null" and throws.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
