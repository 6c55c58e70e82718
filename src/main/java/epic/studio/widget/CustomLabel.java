/*
 * A text view that sets itself up from custom attribute names read through AttributeSetUtil. All
 * three constructors funnel into init, which first applies default layout params through
 * CustomViewUtil and then reads each attribute in turn: text with placeholder substitution, size,
 * bold, optional prefix and suffix SVG icons, auto-link mask, color and selectability. The order
 * matters in two places: the prefix icon must be set before the suffix call reads it back, and
 * selectability must be known before deciding whether to add a long-click copy action.
 */
package epic.studio.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import epic.studio.common.model.SoftInfo;
import epic.studio.common.util.AttributeSetUtil;
import epic.studio.common.util.ClipboardUtils;
import epic.studio.common.util.SvgDrawableConverter;
import epic.studio.manager.UserInfoManager;
import epic.studio.ui.activity.ModuleConfigActivity;
import epic.studio.ui.soft.SoftManagerFragment;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

public class CustomLabel extends androidx.appcompat.widget.AppCompatTextView {

    public CustomLabel(Context context) {
        super(context);
        init(context, null);
    }

    public CustomLabel(Context context, AttributeSet attrs) {
        super(context, null);
        init(context, attrs);
    }

    public CustomLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, null, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Full width and content height are the fallbacks handed to handleParams when the
        // attributes give no layout values.
        LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        AttributeSetUtil attributeSetUtil = new AttributeSetUtil(context, attrs);
        CustomViewUtil.handleParams(this, defaultLayoutParams, attributeSetUtil);

        // With no Text attribute, setText is never called. The ${username} placeholder is filled
        // from the current user's info held by UserInfoManager.
        Optional.ofNullable(attributeSetUtil.getString("Text", null)).ifPresent(text -> {
            if (text.contains("${username}")) {
                //替换占位符
                text = text.replace("${username}", UserInfoManager.getInstance().getUserInfo().data.username);
            }
            // ${packageName} is replaced only when the view is inflated inside
            // ModuleConfigActivity and its intent carries a "data" extra. In every other case the
            // placeholder stays in the text literally.
            if (text.contains("${packageName}")) {
                if (context instanceof Activity) {
                    if (((Activity) context).getClass().getName().equals(ModuleConfigActivity.class.getName())) {
                        if (((Activity) context).getIntent().hasExtra("data")) {
                            SoftInfo.data data = null;
                            // A bundle extra wins over a serializable one. Its "data" binder must
                            // be a SoftManagerFragment.CustomBinder whose value is a
                            // SoftInfo.data.
                            if (((Activity) context).getIntent().getBundleExtra("data") != null) {
                                data = (SoftInfo.data) ((SoftManagerFragment.CustomBinder) ((Activity) context).getIntent().getBundleExtra("data").getBinder("data")).getValue();
                            } else if (((Activity) context).getIntent().getSerializableExtra("data") != null) {
                                data = (SoftInfo.data) ((Activity) context).getIntent().getSerializableExtra("data");
                            }
                            if (data != null) {
                                text = text.replace("${packageName}", data.packageName);
                            }
                        }
                    }
                }
            }
            setText(text);
        });

        // Optional.of always holds a value, so this always runs. The int is widened to float for
        // setTextSize(float), which uses sp, so the default is 14sp.
        Optional.of(attributeSetUtil.getInt("TextSize", 14)).ifPresent(this::setTextSize);

        Optional.of(attributeSetUtil.getBoolean("Bold", false)).ifPresent(bold -> {
            if (bold) {
                setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            }
        });

        // The attribute holds Base64 text of SVG markup. Any failure, whether bad Base64 or an
        // unparseable SVG, is swallowed and leaves the label with no prefix icon.
        Optional.ofNullable(attributeSetUtil.getString("PrefixSvg", null)).ifPresent(svg -> {
            try {
                byte[] decode = Base64.decode(svg.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                Drawable d = SvgDrawableConverter.svgStringToDrawable(new String(decode));
                d.setBounds(0, 0, d.getIntrinsicWidth() + 10, d.getIntrinsicHeight() + 10);
                setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                setCompoundDrawablePadding(10);
            } catch (Exception ignored) {

            }
        });

        Optional.ofNullable(attributeSetUtil.getString("SuffixSvg", null)).ifPresent(svg -> {
            try {
                byte[] decode = Base64.decode(svg.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                Drawable d = SvgDrawableConverter.svgStringToDrawable(new String(decode));
                d.setBounds(0, 0, d.getIntrinsicWidth() + 10, d.getIntrinsicHeight() + 10);
                // Set after the prefix call, which keeps its icon on the left.
                setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, d, null);
                setCompoundDrawablePadding(10);
            } catch (Exception ignored) {

            }
        });

        // Values other than the six listed match no case and leave the current auto-link mask
        // unchanged.
        Optional.ofNullable(attributeSetUtil.getString("AutoLink", null)).ifPresent(autoLink -> {
            switch (autoLink) {
                case "None" -> setAutoLinkMask(0);
                case "Web" -> setAutoLinkMask(Linkify.WEB_URLS);
                case "Phone" -> setAutoLinkMask(Linkify.PHONE_NUMBERS);
                case "Email" -> setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
                case "Map" -> setAutoLinkMask(Linkify.MAP_ADDRESSES);
                // Linkify.ALL is the four Linkify flags above combined.
                case "All" -> setAutoLinkMask(Linkify.ALL);
            }
        });

        // The value must be a form Color.parseColor accepts, such as "#RRGGBB" or a named color.
        // Anything else throws out of the constructor.
        Optional.ofNullable(attributeSetUtil.getString("TextColor", null)).ifPresent(color -> setTextColor(Color.parseColor(color)));

        Optional.of(attributeSetUtil.getBoolean("TextIsSelectable", false)).ifPresent(this::setTextIsSelectable);

        // Selectable text keeps the platform's own long-press selection. Otherwise a long press
        // copies the whole text to the clipboard, shows a short toast and consumes the event.
        if (!isTextSelectable()){
            setOnLongClickListener(v -> {
                ClipboardUtils.copyTextToClipboard(getContext(), getText().toString());
                Toast.makeText(getContext(),"已复制到剪切板", Toast.LENGTH_SHORT).show();
                return true;
            });
        }
    }
}
