package epic.studio.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ShapeHelper {

    /**
     * 创建一个设置为透明填充且带有指定圆角和边框的矩形形状
     *
     * @param context      上下文
     * @param cornerRadius 圆角半径 (dp)
     * @param strokeWidth  边框宽度 (dp)
     * @param strokeColor  边框颜色 (如果处于深色模式，则自动替换为白色)
     */
    public static Drawable createRoundedRectangleDrawable(Context context, int cornerRadius, int strokeWidth, int strokeColor) {
        // 获取设备的屏幕密度
        float density = context.getResources().getDisplayMetrics().density;

        // 将 dp 转换为像素
        int cornerRadiusInPx = Math.round(cornerRadius * density);
        // dp is converted to px by multiplying by density and rounding. For example, 1 dp at
        // density 2.75 gives round(2.75) = 3 px.
        int strokeWidthInPx = Math.round(strokeWidth * density);

        // This builds the same shape as createRoundedRectangle with four arguments, but returns it
        // typed as Drawable.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.TRANSPARENT); // 设置透明填充
        shape.setCornerRadius(cornerRadiusInPx);
        // In dark theme the given strokeColor is ignored and the stroke is always white.
        shape.setStroke(strokeWidthInPx, DeviceUtil.isDarkThemeEnabled(context) ? Color.WHITE : strokeColor);
        return shape;
    }


    /**
     * 创建一个设置为透明填充且带有指定圆角和边框的矩形形状
     *
     * @param context      上下文
     * @param cornerRadius 圆角半径 (dp)
     * @param strokeWidth  边框宽度 (dp)
     * @param strokeColor  边框颜色 (如果处于深色模式，则自动替换为白色)
     */
    public static GradientDrawable createRoundedRectangle(Context context, int cornerRadius, int strokeWidth, int strokeColor) {
        // 获取设备的屏幕密度
        float density = context.getResources().getDisplayMetrics().density;

        // 将 dp 转换为像素
        int cornerRadiusInPx = Math.round(cornerRadius * density);
        // At density 1.5, 2 dp becomes 3 px, and 1 dp becomes round(1.5) = 2 px.
        int strokeWidthInPx = Math.round(strokeWidth * density);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.TRANSPARENT); // 设置透明填充
        shape.setCornerRadius(cornerRadiusInPx);
        // In dark theme the stroke is forced to white whatever strokeColor is passed.
        shape.setStroke(strokeWidthInPx, DeviceUtil.isDarkThemeEnabled(context) ? Color.WHITE : strokeColor);
        return shape;
    }

    /**
     * 创建一个带填充色的圆角矩形形状
     *
     * @param context      上下文
     * @param cornerRadius 圆角半径 (dp)
     * @param strokeWidth  边框宽度 (dp)
     * @param strokeColor  边框颜色 (如果处于深色模式，则自动替换为白色)
     * @param fillColor    填充颜色
     */
    public static GradientDrawable createRoundedRectangle(Context context, int cornerRadius, int strokeWidth, int strokeColor, int fillColor) {
        // 获取设备的屏幕密度
        float density = context.getResources().getDisplayMetrics().density;

        // 将 dp 转换为像素
        int cornerRadiusInPx = Math.round(cornerRadius * density);
        int strokeWidthInPx = Math.round(strokeWidth * density);

        // 创建一个 GradientDrawable 对象，用于定义背景形状
        GradientDrawable shape = new GradientDrawable();
        // Unlike the other overloads, this fill is the caller's fillColor rather than transparent.
        shape.setShape(GradientDrawable.RECTANGLE);

        // 设置填充颜色
        shape.setColor(fillColor);

        // 设置圆角背景
        shape.setCornerRadius(cornerRadiusInPx);

        // 设置边框
        shape.setStroke(strokeWidthInPx, DeviceUtil.isDarkThemeEnabled(context)?Color.WHITE: strokeColor);
        // The stroke is white in dark theme, the same as in the other factories.
        return shape;
    }

    /**
     * 创建一个矩形形状
     *
     * @param context     上下文
     * @param strokeWidth 边框宽度 (dp)
     * @param strokeColor 边框颜色 (如果处于深色模式，则自动替换为白色)
     */
    public static GradientDrawable createRectangle(Context context, int strokeWidth, int strokeColor) {
        // 获取设备的屏幕密度
        float density = context.getResources().getDisplayMetrics().density;

        // 将 dp 转换为像素
        int strokeWidthInPx = Math.round(strokeWidth * density);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.TRANSPARENT); // Transparent fill
        shape.setCornerRadius(0); // No corner radius
        // In dark theme the stroke becomes white. The corners stay square because the radius is 0.
        shape.setStroke(strokeWidthInPx, DeviceUtil.isDarkThemeEnabled(context)? Color.WHITE:strokeColor);
        return shape;
    }
}
