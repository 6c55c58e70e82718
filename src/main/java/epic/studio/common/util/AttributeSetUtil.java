package epic.studio.common.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the attributes of a server layout element by name (e.g. Epic:Width -> "Width"); the
 * namespace prefix is dropped. Values are copied at construction, so the parser may move on.
 */
public class AttributeSetUtil {
    /**
     * Optional minus sign, digits, optional fraction, then an optional unit; "12.5dp" gives "12.5"
     * and "dp". No space before the unit and no leading '+'.
     */
    private static final Pattern DIMENSION_PATTERN = Pattern.compile("(-?\\d+(?:\\.\\d+)?)(px|dp|dip|sp|pt|in|mm)?");

    private final Context context;
    private final Map<String, String> values = new HashMap<>();

    public AttributeSetUtil(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                // Keeps the text after the first colon; a name with no colon stays whole because
                // indexOf gives -1. When two names match after stripping, the later value wins.
                values.put(name.substring(name.indexOf(':') + 1), attrs.getAttributeValue(i));
            }
        }
    }

    public boolean contains(String name) {
        return values.containsKey(name);
    }

    public String getString(String name, String defaultValue) {
        String value = values.get(name);
        return value != null ? value : defaultValue;
    }

    /**
     * Decimal integers, or colours written as "#RRGGBB" / "#AARRGGBB".
     */
    public int getInt(String name, int defaultValue) {
        String value = values.get(name);
        // The default is used only when the attribute is absent. A malformed value throws from
        // parseColor or parseInt.
        if (value == null) return defaultValue;
        value = value.trim();
        if (value.startsWith("#")) {
            return Color.parseColor(value);
        }
        return Integer.parseInt(value);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = values.get(name);
        // Any text other than "true" in any case reads as false, not as the default.
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }

    /**
     * Size in pixels: "match_parent"/"fill_parent" and "wrap_content" give the layout constants,
     * a plain number is pixels, and a px/dp/sp/pt/in/mm suffix is converted.
     */
    public int getDimension(String name, int defaultValue) {
        String value = values.get(name);
        if (value == null) return defaultValue;
        value = value.trim();
        // Only exact lower-case keywords match here; anything else must be a number.
        switch (value) {
            case "match_parent":
            case "fill_parent":
                return ViewGroup.LayoutParams.MATCH_PARENT;
            case "wrap_content":
                return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        Matcher matcher = DIMENSION_PATTERN.matcher(value);
        if (!matcher.matches()) {
            throw new IllegalArgumentException(String.format("%s 的尺寸无效: %s", name, value));
        }
        // A value that fails to parse throws instead of falling back to the default.
        float number = Float.parseFloat(matcher.group(1));
        String unit = matcher.group(2);
        int complexUnit;
        if (unit == null || unit.equals("px")) {
            complexUnit = TypedValue.COMPLEX_UNIT_PX;
        } else if (unit.equals("dp") || unit.equals("dip")) {
            complexUnit = TypedValue.COMPLEX_UNIT_DIP;
        } else if (unit.equals("sp")) {
            complexUnit = TypedValue.COMPLEX_UNIT_SP;
        } else if (unit.equals("pt")) {
            complexUnit = TypedValue.COMPLEX_UNIT_PT;
        } else if (unit.equals("in")) {
            complexUnit = TypedValue.COMPLEX_UNIT_IN;
        } else {
            // The regex allows only the listed units, so anything reaching this branch is mm.
            complexUnit = TypedValue.COMPLEX_UNIT_MM;
        }
        // The cast truncates: 1.5dp at density 3 is 4.5 px, returned as 4.
        return (int) TypedValue.applyDimension(complexUnit, number, context.getResources().getDisplayMetrics());
    }

    public float getFloat(String name, float defaultValue) {
        String value = values.get(name);
        return value != null ? Float.parseFloat(value.trim()) : defaultValue;
    }
}
