/*
 * A CoordinatorLayout configured only through AttributeSetUtil: both shorter constructors chain to
 * the three-argument one, which gives the superclass null attributes and then hands this view,
 * match-width and wrap-height LinearLayout defaults, and the reader to
 * CustomViewUtil.handleParams.
 */
package epic.studio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import epic.studio.common.util.AttributeSetUtil;

public class CustomCoordinatorLayout extends CoordinatorLayout {
	public CustomCoordinatorLayout(Context context) {
		this(context, null, 0);
	}

	public CustomCoordinatorLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, null, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		AttributeSetUtil util = new AttributeSetUtil(context, attrs);
		CustomViewUtil.handleParams(this, defaultLayoutParams, util);
	}

}
