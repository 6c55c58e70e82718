/*
 * Stand-in for com.flask.colorpicker.ColorPickerView, written from its callers in this project:
 * a grid of colour swatches (one column per hue step of the density, rows of lighter and darker
 * shades, and a grey row) with a strip showing the selected colour below it.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE {
        FLOWER
    }

    private static final float[][] SHADES = {
            {0.3f, 1f}, {0.6f, 1f}, {1f, 1f}, {1f, 0.7f}, {1f, 0.4f}
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int[][] swatches;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        buildSwatches();
    }

    public void setDensity(int density) {
        this.density = density;
        buildSwatches();
        requestLayout();
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private void buildSwatches() {
        swatches = new int[SHADES.length + 1][density];
        for (int col = 0; col < density; col++) {
            float hue = 360f * col / density;
            for (int row = 0; row < SHADES.length; row++) {
                swatches[row][col] = Color.HSVToColor(new float[]{hue, SHADES[row][0], SHADES[row][1]});
            }
            int grey = Math.round(255f * (density - 1 - col) / Math.max(1, density - 1));
            swatches[SHADES.length][col] = Color.rgb(grey, grey, grey);
        }
    }

    private float cellSize(int width) {
        return (float) (width - getPaddingLeft() - getPaddingRight()) / density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float cell = cellSize(width);
        setMeasuredDimension(width, Math.round(cell * (swatches.length + 1)) + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize(getWidth());
        float gap = cell * 0.08f;
        canvas.translate(getPaddingLeft(), getPaddingTop());
        for (int row = 0; row < swatches.length; row++) {
            for (int col = 0; col < density; col++) {
                float left = col * cell;
                float top = row * cell;
                paint.setColor(swatches[row][col]);
                canvas.drawRect(left + gap, top + gap, left + cell - gap, top + cell - gap, paint);
                if (swatches[row][col] == selectedColor) {
                    ringPaint.setColor(Color.luminance(selectedColor) > 0.5f ? Color.BLACK : Color.WHITE);
                    canvas.drawRect(left + gap * 2, top + gap * 2, left + cell - gap * 2, top + cell - gap * 2, ringPaint);
                }
            }
        }
        paint.setColor(selectedColor);
        float top = swatches.length * cell;
        canvas.drawRect(gap, top + gap * 2, cell * density - gap, top + cell - gap, paint);
        ringPaint.setColor(Color.GRAY);
        canvas.drawRect(gap, top + gap * 2, cell * density - gap, top + cell - gap, ringPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = cellSize(getWidth());
        float x = event.getX() - getPaddingLeft();
        float y = event.getY() - getPaddingTop();
        int row = (int) Math.floor(y / cell);
        int col = (int) Math.floor(x / cell);
        if (row >= 0 && row < swatches.length && col >= 0 && col < density) {
            setSelectedColor(swatches[row][col]);
        }
        return true;
    }
}
