package epic.studio.common.util;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import epic.studio.common.RequiredException;
import epic.studio.widget.CustomCodeEditor2;
import epic.studio.widget.CustomInput;
import epic.studio.widget.CustomList;
import epic.studio.widget.CustomPanel;
import epic.studio.widget.CustomTemplateSelect;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Walks parsed form layouts. The form key of a widget is its tag (the Key attribute); values are
 * read from and written to the Custom* widgets that hold data.
 */
public class ViewTraverser {

    /**
     * Every descendant in depth-first order, ViewGroups included; the group itself only when
     * includeSelf is set.
     */
    public static List<View> getAllViews(ViewGroup group, boolean includeSelf) {
        List<View> views = new ArrayList<>();
        if (includeSelf) {
            views.add(group);
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                // A nested group's descendants follow it straight away, so the order is
                // depth-first pre-order.
                views.addAll(getAllViews((ViewGroup) child, true));
            } else {
                views.add(child);
            }
        }
        return views;
    }

    public static List<View> getAllViews(Activity activity, boolean includeSelf) {
        // Only the content area is walked, not the window decor around it.
        return getAllViews((ViewGroup) activity.findViewById(android.R.id.content), includeSelf);
    }

    /**
     * One property per tagged data widget: inputs and code editors give their text (number-class
     * inputs a number), lists the array of selected items, template selects
     * {"id": cid, "public": isPublicTemplate}. An empty required input throws RequiredException.
     */
    public static JsonObject generateJsonObject(List<View> views) {
        JsonObject jsonObject = new JsonObject();
        for (View view : views) {
            // Untagged views have no form key and are skipped, even data widgets.
            if (view.getTag() == null) continue;
            // Keys are not checked for uniqueness; a later widget with the same tag replaces the
            // earlier property.
            String key = view.getTag().toString();
            if (view instanceof CustomInput) {
                CustomInput input = (CustomInput) view;
                String value = input.getValue();
                // Throws at the first empty required widget in view order. The message uses the
                // hint, or the key when there is none.
                if (input.isRequired() && TextUtils.isEmpty(value)) {
                    throw new RequiredException(String.format("请填写%s", input.getHint() != null ? input.getHint() : key), input);
                }
                // Masking keeps only the class bits, so signed and decimal number inputs count
                // too. Text that isn't a valid number is still sent as a string.
                if ((input.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
                        && !TextUtils.isEmpty(value) && NumberUtil.isNumber(value)) {
                    // BigDecimal keeps the written scale, so "1.50" is sent as 1.50, not 1.5.
                    jsonObject.addProperty(key, new BigDecimal(value));
                } else {
                    jsonObject.addProperty(key, value);
                }
            } else if (view instanceof CustomCodeEditor2) {
                CustomCodeEditor2 editor = (CustomCodeEditor2) view;
                String value = editor.getValue();
                if (editor.isRequired() && TextUtils.isEmpty(value)) {
                    throw new RequiredException(String.format("请填写%s", editor.getHint() != null ? editor.getHint() : key), editor);
                }
                jsonObject.addProperty(key, value);
            } else if (view instanceof CustomList) {
                // The selected items are written as a JSON array, in list order.
                jsonObject.add(key, new Gson().toJsonTree(((CustomList) view).getSelectedList()));
            } else if (view instanceof CustomTemplateSelect) {
                CustomTemplateSelect select = (CustomTemplateSelect) view;
                JsonObject template = new JsonObject();
                template.addProperty("id", select.getSelectedTemplateId());
                template.addProperty("public", select.isPublicTemplate());
                jsonObject.add(key, template);
            }
        }
        return jsonObject;
    }

    /**
     * Puts saved values back into the tagged widgets under group. Template selects also get the
     * whole map, to refill the inputs they build after their list has loaded.
     */
    public static void dynamicDataViewBind(ViewGroup group, Map<String, JsonElement> data) {
        for (View view : getAllViews(group, false)) {
            // Handled before the tag check, so untagged template selects still receive the map.
            if (view instanceof CustomTemplateSelect) {
                ((CustomTemplateSelect) view).setRecycler_value(data);
            }
            if (view.getTag() == null) continue;
            JsonElement element = data.get(view.getTag().toString());
            // Missing keys and JSON nulls leave the widget unchanged.
            if (element == null || element.isJsonNull()) continue;
            // Primitives are set as their plain text; objects and arrays as their JSON text.
            if (view instanceof CustomInput) {
                ((CustomInput) view).setValue(element.isJsonPrimitive() ? element.getAsString() : element.toString());
            } else if (view instanceof CustomCodeEditor2) {
                ((CustomCodeEditor2) view).setValue(element.isJsonPrimitive() ? element.getAsString() : element.toString());
            } else if (view instanceof CustomList) {
                CustomList list = (CustomList) view;
                // Replaces the selection rather than merging. The element must be an array of
                // primitives, or this throws.
                list.getSelectedList().clear();
                for (JsonElement item : element.getAsJsonArray()) {
                    list.getSelectedList().add(item.getAsString());
                }
                // Rebinds every row so the list shows the restored selection.
                list.getAdapter().notifyDataSetChanged();
            } else if (view instanceof CustomTemplateSelect) {
                // Expects the {"id", "public"} shape generateJsonObject writes; a missing key
                // throws NullPointerException.
                JsonObject template = element.getAsJsonObject();
                ((CustomTemplateSelect) view).setSelectedTemplateId(template.get("id").getAsInt(), template.get("public").getAsBoolean());
            }
        }
    }

    /**
     * Nearest CustomPanel above the view, or null.
     */
    public static ViewGroup getParentCustomPanel(View view) {
        // Stops at the view root, whose parent is a ViewParent but not a View.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof CustomPanel) {
                return (ViewGroup) parent;
            }
        }
        return null;
    }

    /**
     * Index of the child of group that is or contains view, or -1.
     */
    public static int getViewPosition(ViewGroup group, View view) {
        View current = view;
        // Also returns -1 when view is group itself or sits outside it.
        while (current.getParent() instanceof View) {
            if (current.getParent() == group) {
                // current is the direct child on the path, so a view nested three levels inside
                // child 2 gives 2.
                return group.indexOfChild(current);
            }
            current = (View) current.getParent();
        }
        return -1;
    }
}
