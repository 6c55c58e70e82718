/*
 * Configures a button entirely from custom attributes: text, an optional Base64 SVG icon on the
 * left, and a background shape. The shape's colours come from a numeric Type, and the Ghost flag
 * swaps how those colours are used. A click action chosen by ClickType and ClickValue is then
 * handed to CustomViewHandler.
 */
package epic.studio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import epic.studio.common.util.AttributeSetUtil;
import epic.studio.common.util.ShapeHelper;
import epic.studio.common.util.SvgDrawableConverter;
import epic.studio.handler.CustomViewHandler;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * - 支持前缀svg图片
 * - 支持圆角
 * - 支持幽灵属性
 * - 文字内容、文字颜色
 * - 点击事件
 * - Type：默认 信息 成功 错误 警告 链接
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        super(context);
        init(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        // The platform receives null attributes, so only AttributeSetUtil reads attrs, inside
        // init.
        super(context, null);
        init(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, null, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        AttributeSetUtil attributeSetUtil = new AttributeSetUtil(context, attrs);
        // 设置视图参数与角度
        CustomViewUtil.handleParams(this, layoutParams, attributeSetUtil);
        //设置文本
        Optional.ofNullable(attributeSetUtil.getString("Text", null)).ifPresent(this::setText);

        //设置svg图标
        Optional.ofNullable(attributeSetUtil.getString("PrefixSvg", null)).ifPresent(input -> {
            try {
                // The SVG is stored Base64 with NO_WRAP, and its decoded text becomes the
                // drawable. Any decoding or parsing error is ignored and the button simply has no
                // icon.
                Drawable drawable = SvgDrawableConverter.svgStringToDrawable(new String(Base64.decode(input.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() + 10, drawable.getIntrinsicHeight() + 10);
                this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                // A 10 px gap separates the icon from the text.
                this.setCompoundDrawablePadding(10);
            } catch (Exception ignored) {
            }
        });

        //设置通用属性
        boolean isRound = attributeSetUtil.getBoolean("Round", false);
        boolean isGhost = attributeSetUtil.getBoolean("Ghost", false);
        // The radius defaults to 4 and is applied only when Round is true. Otherwise the corners
        // are square.
        int radius = attributeSetUtil.getInt("Radius", 4);
        int borderWidth = attributeSetUtil.getInt("BorderWidth", 0);
        int borderColor = attributeSetUtil.getInt("BorderColor", Color.BLACK);
        int textColor = attributeSetUtil.getInt("TextColor", Color.BLACK);
        int type = attributeSetUtil.getInt("Type", 0);//1.信息，2.成功 3.错误 4.警告 5.链接
        // Type 0 and any unknown value give a white fill.
        int backgroundColor = switch (type) {
            case 1 -> Color.parseColor("#3f96ff");
            case 2 -> Color.parseColor("#53c41a");
            case 3 -> Color.parseColor("#ff4c4f");
            case 4 -> Color.parseColor("#fbad15");
            case 5 -> Color.parseColor("#1678ff");
            default -> Color.parseColor("#ffffff");
        };
        // Normal mode uses the BorderColor attribute for the border and the type colour as the
        // fill. Ghost mode makes the border the type colour and the fill transparent. For example,
        // Type 3 with Ghost gives a red border, a clear fill and red text.
        setBackground(ShapeHelper.createRoundedRectangle(context,
                isRound ? radius : 0,
                borderWidth,
                isGhost ? backgroundColor : borderColor,
                isGhost ? Color.TRANSPARENT : backgroundColor));
        // Ghost text takes the type colour, so in ghost mode the TextColor attribute is ignored.
        if (isGhost) {
            setTextColor(backgroundColor);
        } else {
            setTextColor(textColor);
        }
        // ClickType defaults to 0, and ClickValue may be null. Both are passed on unchanged to
        // CustomViewHandler.
        int clickType = attributeSetUtil.getInt("ClickType", 0);
        CustomViewHandler.handlerButtonClick(this, clickType, attributeSetUtil.getString("ClickValue", null));
    }
}
