package epic.studio.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import epic.studio.entity.EpicPluginInfo;
import epic.studio.widget.CustomInput;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads local Epic plugins. A plugin is a zip file (suffix "epic") holding a "plugin.json" entry:
 * <pre>
 * {"title": "...", "author": "...", "version": 1, "description": "...", "icon": "url",
 *  "rules": {"help_url": "url", "dynamic_select_method": true, "variables": {"key": "hint"}}}
 * </pre>
 * "rules" has the same form as a cloud plugin's pluginRules: help_url is the help page,
 * dynamic_select_method asks for a target method picker, variables are the values the user fills in.
 */
public class EpicPluginUtil {
    private static final String PLUGIN_JSON = "plugin.json";
    private static final String RULES = "rules";
    private static final String DYNAMIC_SELECT_METHOD = "dynamic_select_method";
    private static final String VARIABLES = "variables";

    private static JsonObject readPluginJson(String path) throws Exception {
        try (ZipFile zipFile = new ZipFile(path)) {
            ZipEntry entry = zipFile.getEntry(PLUGIN_JSON);
            if (entry == null) throw new Exception("插件缺少" + PLUGIN_JSON);
            try (Reader reader = new InputStreamReader(zipFile.getInputStream(entry), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        }
    }

    public static boolean isPlugin(String path) {
        try (ZipFile zipFile = new ZipFile(path)) {
            return zipFile.getEntry(PLUGIN_JSON) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Null when the file can't be read as a plugin.
     */
    public static EpicPluginInfo loadPluginInfo(String path) {
        try {
            EpicPluginInfo info = new Gson().fromJson(readPluginJson(path), EpicPluginInfo.class);
            info.path = new File(path);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The plugin's rules (empty when it has none); null when the file can't be read as a plugin.
     */
    public static Map<String, JsonElement> loadPluginConfig(String path) {
        try {
            Map<String, JsonElement> map = new HashMap<>();
            JsonElement rules = readPluginJson(path).get(RULES);
            if (rules != null && rules.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : rules.getAsJsonObject().entrySet()) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isDynamicSelectMethod(Map<String, JsonElement> rules) {
        JsonElement element = rules.get(DYNAMIC_SELECT_METHOD);
        return element != null && element.isJsonPrimitive() && element.getAsBoolean();
    }

    /**
     * One input per entry of the rules' "variables" object, tagged with the key and showing the
     * hint.
     */
    public static List<CustomInput> loadVarView(Context context, Map<String, JsonElement> rules) {
        List<CustomInput> inputs = new ArrayList<>();
        JsonElement variables = rules.get(VARIABLES);
        if (variables != null && variables.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : variables.getAsJsonObject().entrySet()) {
                CustomInput input = newInput(context, entry.getKey(), entry.getValue().getAsString(), 0);
                if (input != null) inputs.add(input);
            }
        }
        return inputs;
    }

    /**
     * The variable inputs of the plugin file under a "插件规则" heading; null when the plugin has
     * none.
     */
    public static LinearLayout loadVarView(Context context, String path) {
        Map<String, JsonElement> rules = loadPluginConfig(path);
        if (rules == null) return null;
        List<CustomInput> inputs = loadVarView(context, rules);
        if (inputs.isEmpty()) return null;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView tip = new TextView(context);
        tip.setText("插件规则");
        tip.setTextSize(14);
        linearLayout.addView(tip);
        inputs.forEach(linearLayout::addView);
        return linearLayout;
    }

    /**
     * An input built from the same attributes a server layout's Input tag carries; null if it
     * can't be built.
     */
    public static CustomInput newInput(Context context, String tag, String placeholder_key, int type) {
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader("""
            <Root xmlns:Epic="http://schemas.android.com/apk/res/android" Epic:version="1.0">
                <Input Epic:Height="wrap_content"
                       Epic:Width="match_parent"
                       Epic:Key="${key}"
                       Epic:PlaceholderText="${hint}"
                       Epic:Type="${type}"
                       Epic:InputType="1"/>
            </Root>""".replace("${key}", TextUtils.htmlEncode(tag)).replace("${hint}", TextUtils.htmlEncode(placeholder_key)).replace("${type}", String.valueOf(type))));
            int eventType = xmlPullParser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "Input".equals(xmlPullParser.getName())) {
                    return new CustomInput(context, Xml.asAttributeSet(xmlPullParser));
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
