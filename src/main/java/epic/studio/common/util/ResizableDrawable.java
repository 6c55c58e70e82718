/*
 * Wraps another drawable and draws it with its width stretched by a ratio fixed at construction:
 * the target height divided by the wrapped drawable's intrinsic height. Alpha, color filter and
 * opacity are passed straight through to the wrapped drawable.
 */
package epic.studio.common.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ResizableDrawable extends Drawable {
    private Drawable originalDrawable;
    private float scale;
    private int originalHeight;

    public ResizableDrawable(Drawable drawable, int targetHeight) {
        this.originalDrawable = drawable;
        this.originalHeight = drawable.getIntrinsicHeight();
        // Example: a target of 48 with an intrinsic height of 24 gives a scale of 2.0. The float
        // cast keeps ratios such as 0.5 from truncating to 0.
        this.scale = (float) targetHeight / originalHeight;  // 计算缩放比例
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Only the width is scaled. With a scale of 2.0 and bounds 30 wide, the wrapped drawable
        // spans 60 pixels from the left edge.
        int scaledWidth = (int) (bounds.width() * scale);
        // The right edge is left plus the scaled width. Top and bottom keep the full bounds.
        originalDrawable.setBounds(bounds.left, bounds.top, bounds.left + scaledWidth, bounds.bottom);
        originalDrawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        originalDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        originalDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return originalDrawable.getOpacity();
    }
}
