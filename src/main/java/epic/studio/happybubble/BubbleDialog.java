package epic.studio.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import epic.studio.common.util.DeviceUtil;
import epic.studio.common.util.UIUtils;

/**
 * A small bubble with an arrow pointing at the clicked view, placed below it when it fits there
 * and above it otherwise. Touching outside closes it.
 */
public class BubbleDialog extends Dialog {
    private final BubbleLayout bubbleLayout;
    private View clickedView;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        bubbleLayout = new BubbleLayout(context);
        setContentView(bubbleLayout);
        Window window = getWindow();
        // Transparent so that only the painted bubble and arrow are visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The screen behind stays undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
    }

    public BubbleDialog setBubbleContentView(View view) {
        // The bubble holds one content view; a new one replaces the previous.
        bubbleLayout.removeAllViews();
        bubbleLayout.addView(view);
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        this.clickedView = view;
        return this;
    }

    @Override
    public void show() {
        // Runs on every show, so the bubble follows the view's current position; without a clicked
        // view the window keeps its default placement.
        if (clickedView != null) {
            place();
        }
        super.show();
    }

    private void place() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int[] location = new int[2];
        clickedView.getLocationOnScreen(location);
        int margin = UIUtils.dp2px(getContext(), 8f);
        // Measured before showing so placement can use its size; the width is capped at the screen
        // width minus a margin on each side.
        bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels - margin * 2, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
        int width = bubbleLayout.getMeasuredWidth();
        int height = bubbleLayout.getMeasuredHeight();

        int below = location[1] + clickedView.getHeight();
        // Goes below when it fits under the view, and also when there is no room above, even if it
        // then runs past the bottom.
        boolean down = below + height <= metrics.heightPixels || location[1] < height;
        int centerX = location[0] + clickedView.getWidth() / 2;
        // Centred on the view, then clamped to the margins, with the left margin winning. Example:
        // screen 1080 px, margin 24 px, width 400, centerX 1000: 800 is capped to 656, and the
        // arrow offset is 344.
        int x = Math.max(margin, Math.min(centerX - width / 2, metrics.widthPixels - margin - width));
        // Below the view the arrow points up; the offset is measured from the bubble's left edge.
        bubbleLayout.setArrow(down, centerX - x);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = down ? below : location[1] - height;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Draws the rounded bubble and its arrow behind the content; the padding keeps the content
     * clear of the arrow.
     */
    private static class BubbleLayout extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF rect = new RectF();
        private final int arrowSize;
        private final int radius;
        private final int padding;
        private boolean arrowUp = true;
        private int arrowX;

        BubbleLayout(Context context) {
            super(context);
            // Without this, FrameLayout skips onDraw and no bubble is painted.
            setWillNotDraw(false);
            arrowSize = UIUtils.dp2px(context, 8f);
            radius = UIUtils.dp2px(context, 8f);
            padding = UIUtils.dp2px(context, 10f);
            paint.setColor(DeviceUtil.isDarkThemeEnabled(context) ? Color.DKGRAY : Color.WHITE);
            paint.setShadowLayer(4f, 0f, 1f, 0x40000000);
            // Software layer so the shadow under the path is drawn; older Android versions ignore
            // shadow layers on shapes under hardware rendering.
            setLayerType(LAYER_TYPE_SOFTWARE, paint);
            setArrow(true, 0);
        }

        void setArrow(boolean up, int x) {
            arrowUp = up;
            arrowX = x;
            // The arrow side gets arrowSize of extra padding, so content never overlaps the arrow.
            setPadding(padding, padding + (up ? arrowSize : 0), padding, padding + (up ? 0 : arrowSize));
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            float top = arrowUp ? arrowSize : 0;
            float bottom = arrowUp ? h : h - arrowSize;
            // Inset 2 px on every side to leave room for the shadow.
            rect.set(2, top + 2, w - 2, bottom - 2);
            // Keeps the arrow clear of the rounded corners: at least radius + arrowSize from
            // either edge.
            int x = Math.max(radius + arrowSize, Math.min(arrowX, w - radius - arrowSize));
            path.reset();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            if (arrowUp) {
                path.moveTo(x - arrowSize, top + 2);
                // The tip touches the view edge, and the base lies on the body edge, so both
                // shapes fill as one.
                path.lineTo(x, 0);
                path.lineTo(x + arrowSize, top + 2);
            } else {
                path.moveTo(x - arrowSize, bottom - 2);
                path.lineTo(x, h);
                path.lineTo(x + arrowSize, bottom - 2);
            }
            path.close();
            canvas.drawPath(path, paint);
            super.onDraw(canvas);
        }
    }
}
