package epic.studio.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import epic.studio.common.util.AttributeSetUtil;

/**
 * The attributes every widget shares: Key (the view tag, used as the form key), Width, Height,
 * Weight, Margin*, Padding*, Layout_Gravity, Gravity and Rotation.
 */
public class CustomViewUtil {

    /**
     * Fills the widget's default params in place and sets them on the view, so a widget may still
     * wrap the same params afterwards.
     */
    public static void handleParams(View view, LinearLayout.LayoutParams params, AttributeSetUtil util) {
        // Without a Key attribute any tag already on the view is kept.
        String key = util.getString("Key", null);
        if (key != null) {
            view.setTag(key);
        }

        // Each absent attribute keeps the value the widget passed in params.
        params.width = util.getDimension("Width", params.width);
        params.height = util.getDimension("Height", params.height);
        params.weight = util.getFloat("Weight", params.weight);

        // Margin is the fallback for each side, so Margin=8 with MarginTop=2 gives 8, 2, 8, 8.
        // Margins already in params are replaced; with no margin attributes they become 0.
        int margin = util.getDimension("Margin", 0);
        params.setMargins(util.getDimension("MarginLeft", margin),
                util.getDimension("MarginTop", margin),
                util.getDimension("MarginRight", margin),
                util.getDimension("MarginBottom", margin));

        params.gravity = util.getInt("Layout_Gravity", params.gravity);
        // Set only after every params field is filled, so the view gets the finished params.
        view.setLayoutParams(params);

        // Starts from the view's current padding, so a view with no padding attributes keeps it.
        int left = view.getPaddingLeft(), top = view.getPaddingTop(), right = view.getPaddingRight(), bottom = view.getPaddingBottom();
        // Checked with contains, because reading Padding with a default of 0 would clear the
        // view's own padding. Padding sets all four sides, and the per-side attributes then
        // override it.
        if (util.contains("Padding")) {
            left = top = right = bottom = util.getDimension("Padding", 0);
        }
        view.setPadding(util.getDimension("PaddingLeft", left),
                util.getDimension("PaddingTop", top),
                util.getDimension("PaddingRight", right),
                util.getDimension("PaddingBottom", bottom));

        // Applied only when given, and only to LinearLayout and TextView; other views ignore
        // Gravity.
        if (util.contains("Gravity")) {
            int gravity = util.getInt("Gravity", 0);
            if (view instanceof LinearLayout) {
                ((LinearLayout) view).setGravity(gravity);
            } else if (view instanceof TextView) {
                ((TextView) view).setGravity(gravity);
            }
        }

        // Without a Rotation attribute the current rotation is kept.
        view.setRotation(util.getFloat("Rotation", view.getRotation()));
    }
}
