/*
 * Stand-in for com.lihang.chart.ChartLineView, written for the app manager's statistics chart
 * (view id chartLineView): draws the lines handed to setItems over the axis titles handed to
 * setHoriItems, with its own Canvas drawing and default look (it reads no cl_* XML attributes).
 * Lines marked anim grow from left to right; touching the chart shows the values at that point.
 */
package com.lihang.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class ChartLineView extends View {
    private static final int DIVISIONS = 4;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint remindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private List<String> horiItems = new ArrayList<>();
    private List<ChartLineItem> items = new ArrayList<>();
    private float progress = 1f;
    private int touchIndex = -1;
    private ValueAnimator animator;

    public ChartLineView(Context context) {
        this(context, null);
    }

    public ChartLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * dp);
        axesPaint.setColor(Color.LTGRAY);
        axesPaint.setStrokeWidth(dp);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setHoriItems(List<String> horiItems) {
        this.horiItems = horiItems;
        invalidate();
    }

    public void setItems(List<ChartLineItem> items) {
        this.items = items;
        touchIndex = -1;
        if (animator != null) {
            animator.cancel();
        }
        progress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private int count() {
        int count = horiItems.size();
        for (ChartLineItem item : items) {
            count = Math.max(count, item.points.size());
        }
        return count;
    }

    private int maxValue() {
        int max = 0;
        for (ChartLineItem item : items) {
            for (Integer point : item.points) {
                max = Math.max(max, point);
            }
        }
        // The top of the axis is the next multiple of DIVISIONS, so every division is a whole number.
        return Math.max(DIVISIONS, (max + DIVISIONS - 1) / DIVISIONS * DIVISIONS);
    }

    private float chartLeft() {
        float firstTitle = horiItems.isEmpty() ? 0 : textPaint.measureText(horiItems.get(0)) / 2;
        return getPaddingLeft() + Math.max(textPaint.measureText(String.valueOf(maxValue())) + 6 * dp, firstTitle);
    }

    private float chartRight() {
        float lastTitle = horiItems.isEmpty() ? 0 : textPaint.measureText(horiItems.get(horiItems.size() - 1)) / 2;
        return getWidth() - getPaddingRight() - Math.max(8 * dp, lastTitle);
    }

    private float chartTop() {
        return getPaddingTop() + textPaint.getTextSize();
    }

    private float chartBottom() {
        return getHeight() - getPaddingBottom() - textPaint.getTextSize() - 6 * dp;
    }

    private float xAt(int index, int count) {
        float left = chartLeft();
        return count <= 1 ? left : left + (chartRight() - left) * index / (count - 1);
    }

    private float yAt(int value, int max) {
        return chartBottom() - (chartBottom() - chartTop()) * value / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        int max = maxValue();
        float left = chartLeft();
        float right = chartRight();
        float bottom = chartBottom();

        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= DIVISIONS; i++) {
            int value = max * i / DIVISIONS;
            float y = yAt(value, max);
            canvas.drawLine(left, y, right, y, axesPaint);
            canvas.drawText(String.valueOf(value), left - 4 * dp, y + textPaint.getTextSize() / 3, textPaint);
        }
        // Titles that would overlap the previous drawn one are skipped.
        textPaint.setTextAlign(Paint.Align.CENTER);
        float lastEnd = -Float.MAX_VALUE;
        for (int i = 0; i < horiItems.size(); i++) {
            float x = xAt(i, count);
            float half = textPaint.measureText(horiItems.get(i)) / 2;
            if (x - half > lastEnd + 4 * dp) {
                canvas.drawText(horiItems.get(i), x, bottom + textPaint.getTextSize() + 4 * dp, textPaint);
                lastEnd = x + half;
            }
        }

        for (ChartLineItem item : items) {
            if (item.points.isEmpty()) {
                continue;
            }
            int color = ContextCompat.getColor(getContext(), item.colorRes);
            Path line = new Path();
            for (int i = 0; i < item.points.size(); i++) {
                float x = xAt(i, count);
                float y = yAt(item.points.get(i), max);
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            int save = canvas.save();
            if (item.anim) {
                canvas.clipRect(0, 0, left + (right - left) * progress + 4 * dp, getHeight());
            }
            if (item.shadow) {
                Path fill = new Path(line);
                fill.lineTo(xAt(item.points.size() - 1, count), bottom);
                fill.lineTo(xAt(0, count), bottom);
                fill.close();
                fillPaint.setColor(color);
                fillPaint.setAlpha(40);
                canvas.drawPath(fill, fillPaint);
            }
            linePaint.setColor(color);
            canvas.drawPath(line, linePaint);
            fillPaint.setColor(color);
            for (int i = 0; i < item.points.size(); i++) {
                canvas.drawCircle(xAt(i, count), yAt(item.points.get(i), max), 2.5f * dp, fillPaint);
            }
            canvas.restoreToCount(save);
        }

        if (touchIndex >= 0 && touchIndex < count) {
            drawRemind(canvas, count);
        }
    }

    private void drawRemind(Canvas canvas, int count) {
        float x = xAt(touchIndex, count);
        canvas.drawLine(x, chartTop(), x, chartBottom(), axesPaint);
        List<String> lines = new ArrayList<>();
        if (touchIndex < horiItems.size()) {
            lines.add(horiItems.get(touchIndex));
        }
        for (ChartLineItem item : items) {
            if (touchIndex < item.points.size()) {
                lines.add(item.description + ": " + item.points.get(touchIndex));
            }
        }
        float textSize = textPaint.getTextSize();
        float width = 0;
        for (String text : lines) {
            width = Math.max(width, textPaint.measureText(text));
        }
        float boxWidth = width + 12 * dp;
        float boxHeight = lines.size() * (textSize + 4 * dp) + 8 * dp;
        float boxLeft = x + 6 * dp + boxWidth > getWidth() ? x - 6 * dp - boxWidth : x + 6 * dp;
        float boxTop = chartTop();
        remindPaint.setColor(0xCC333333);
        canvas.drawRoundRect(boxLeft, boxTop, boxLeft + boxWidth, boxTop + boxHeight, 4 * dp, 4 * dp, remindPaint);
        remindPaint.setColor(Color.WHITE);
        remindPaint.setTextSize(textSize);
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawText(lines.get(i), boxLeft + 6 * dp, boxTop + 4 * dp + (i + 1) * (textSize + 4 * dp) - 4 * dp, remindPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = count();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (count > 0) {
                    float step = count <= 1 ? 1 : (chartRight() - chartLeft()) / (count - 1);
                    int index = Math.round((event.getX() - chartLeft()) / step);
                    touchIndex = Math.max(0, Math.min(count - 1, index));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
