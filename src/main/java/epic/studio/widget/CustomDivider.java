/*
 * Draws a horizontal divider across the middle of the view, optionally broken by a centred text
 * label. init reads colours, widths, size and label once into Paint objects and fields, and onDraw
 * uses them on every draw, splitting the line into left and right segments around the measured
 * text.
 */
package epic.studio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import epic.studio.common.util.AttributeSetUtil;

public class CustomDivider extends View {
	private Paint linePaint;
	private Paint textPaint;
	private String text;
	/**
	 * Gap in pixels, 10dp converted with the display density, kept at both ends of the view and
	 * between the label and each line segment.
	 */
	private int textPadding;

	public CustomDivider(Context context) {
		super(context, null);
		init(context, null);
	}

	public CustomDivider(Context context, AttributeSet attrs) {
		super(context, null, 0);
		init(context, attrs);
	}

	public CustomDivider(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, null, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		AttributeSetUtil util = new AttributeSetUtil(context, attrs);
		CustomViewUtil.handleParams(this, defaultLayoutParams, util);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(util.getInt("LineColor", Color.BLACK));
		// Defaults are given in dp and truncated to whole pixels: 2dp for line width here and 18dp
		// for text size below; attribute values are used as given.
		linePaint.setStrokeWidth(util.getInt("LineWidth",  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics())));
		linePaint.setStyle(Paint.Style.STROKE);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(util.getInt("TextColor", Color.BLACK));
		textPaint.setTextSize(util.getInt("TextSize",  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics())));

		text = util.getString("Text", null);

		textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!TextUtils.isEmpty(text)) {
			Rect textBounds = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			int textWidth = textBounds.width();
			// Centres the label: with width 400 and text width 100, textX is 150; with padding 20
			// the left line runs from 20 to 130 and the right one from 270 to 380.
			int textX = (getWidth() - textWidth) / 2;
			// Puts the baseline half the text's bounds height below the middle, so the glyph
			// bounds sit roughly centred on the line.
			int textY = getHeight() / 2 + (textBounds.height() / 2);

			// 绘制水平线
			canvas.drawLine(textPadding, getHeight() / 2, textX - textPadding, getHeight() / 2, linePaint); // 左边线
			canvas.drawLine(textX + textWidth + textPadding, getHeight() / 2, getWidth() - textPadding, getHeight() / 2, linePaint); // 右边线

			// 绘制文本
			canvas.drawText(text, textX, textY, textPaint);
		} else {
			// 直接绘制基本的分割线
			canvas.drawLine(textPadding, getHeight() / 2, getWidth() - textPadding, getHeight() / 2, linePaint);
		}
	}
}
