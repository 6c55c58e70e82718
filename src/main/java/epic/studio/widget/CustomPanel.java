/*
 * A LinearLayout container that takes its layout params from CustomViewUtil, using full width and
 * content height as defaults, and its orientation from an attribute.
 */
package epic.studio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import epic.studio.common.util.AttributeSetUtil;

public class CustomPanel extends LinearLayout {
    public CustomPanel(Context context) {
        super(context);
        init(context, null);
    }

    public CustomPanel(Context context, AttributeSet attrs) {
        super(context, null);
        init(context, attrs);
    }

    public CustomPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, null, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        AttributeSetUtil attributeSetUtil = new AttributeSetUtil(context, attrs);
        CustomViewUtil.handleParams(this,defaultLayoutParams,attributeSetUtil);

        // The value is a LinearLayout orientation code: 0 is HORIZONTAL and 1 is VERTICAL, which
        // is also the default.
        setOrientation(attributeSetUtil.getInt("Orientation", LinearLayout.VERTICAL));
    }


}
