/*
 * A LinearLayout configured only through AttributeSetUtil: the superclass receives null
 * attributes, CustomViewUtil.handleParams gets match-width and wrap-height defaults, and the
 * Orientation value sets the layout direction.
 */
package epic.studio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import epic.studio.common.util.AttributeSetUtil;

public class CustomFlagsPanel extends LinearLayout {

	public CustomFlagsPanel(Context context) {
		super(context);
		init(context, null);
	}

	public CustomFlagsPanel(Context context, AttributeSet attrs) {
		super(context, null);
		init(context, attrs);
	}

	public CustomFlagsPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, null, defStyle);
		init(context, attrs);
	}


	private void init(Context context, AttributeSet attrs) {
		LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		AttributeSetUtil util = new AttributeSetUtil(context, attrs);
		CustomViewUtil.handleParams(this, defaultLayoutParams, util);

		// Orientation defaults to VERTICAL and the read value is passed straight to
		// setOrientation.
		setOrientation(util.getInt("Orientation", VERTICAL));
	}


}
