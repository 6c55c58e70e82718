package epic.studio.common.util;

import java.util.regex.Pattern;

public class NumberUtil {
    /**
     * Accepts "5." and ".5", but not "", "." or text with surrounding spaces.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?$");

    /**
     * True for signed integers, decimals and exponent forms such as "-12", "3.5" or "1e3".
     */
    public static boolean isNumber(String value) {
        return value != null && NUMBER_PATTERN.matcher(value).matches();
    }
}
