/*
 * A TextInputLayout set up through AttributeSetUtil and CustomViewUtil.handleParams rather than
 * the superclass, which receives null attributes; init then sets the orientation, default
 * VERTICAL, and assigns a freshly generated view id.
 */
package epic.studio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;

import epic.studio.common.util.AttributeSetUtil;

public class CustomInputLayout extends TextInputLayout {

	public CustomInputLayout(Context context) {
		super(context);
		init(context, null);
	}

	public CustomInputLayout(Context context, AttributeSet attrs) {
		super(context, null);
		init(context, attrs);
	}

	public CustomInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, null, defStyleAttr);
		init(context, attrs);
	}


	private void init(Context context, AttributeSet attrs) {
		LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		AttributeSetUtil util = new AttributeSetUtil(context, attrs);
		CustomViewUtil.handleParams(this, defaultLayoutParams, util);

		setOrientation(util.getInt("Orientation", VERTICAL));
		// Runs after handleParams, so this generated id is the one each instance holds once init
		// ends.
		setId(View.generateViewId());

	}


}
