package epic.studio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import epic.studio.common.util.AttributeSetUtil;

/**
 * Panel that bounds the Recycler_Key lookup of click types 4 and 5: a button inside it only finds
 * lists inside the same node, so several nodes may reuse the same keys.
 */
public class CustomRecyclerViewNode extends LinearLayout {
    /**
     * Passes null attributes, so every attribute falls back to its default: a vertical panel, full
     * width, wrapped height.
     */
    public CustomRecyclerViewNode(Context context) {
        super(context);
        init(context, null);
    }

    public CustomRecyclerViewNode(Context context, AttributeSet attrs) {
        super(context, null);
        init(context, attrs);
    }

    public CustomRecyclerViewNode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, null, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Defaults that handleParams overrides attribute by attribute; an absent attribute leaves
        // the default in place.
        LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        AttributeSetUtil attributeSetUtil = new AttributeSetUtil(context, attrs);
        CustomViewUtil.handleParams(this, defaultLayoutParams, attributeSetUtil);

        // Without an Orientation attribute the panel stacks its children vertically.
        setOrientation(attributeSetUtil.getInt("Orientation", LinearLayout.VERTICAL));
    }
}
