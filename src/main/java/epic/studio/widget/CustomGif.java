/*
 * Adds nothing to CustomImage; each constructor forwards its arguments unchanged, so configuration
 * and image loading are identical.
 */
package epic.studio.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomGif extends CustomImage {
	public CustomGif(Context context) {
		super(context);
	}

	public CustomGif(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGif(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
