/*
 * Wraps a code-editing TextProcessor inside a FrameLayout and configures it once from named values
 * read through AttributeSetUtil: initial text, hint, size, length limit, border, colour scheme,
 * language and a fixed set of editor plugins. Each text edit flows from the editor's TextWatcher
 * to the optional Observer. The value getters and setters forward straight to the editor. Touch
 * dispatch is overridden so that a parent container stops intercepting gestures once the text
 * overflows the editor's visible area.
 */
package epic.studio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.blacksquircle.ui.editorkit.plugin.autocomplete.AutoCompletePlugin;
import com.blacksquircle.ui.editorkit.plugin.autoindent.AutoIndentPlugin;
import com.blacksquircle.ui.editorkit.plugin.delimiters.BracketsHighlightPlugin;
import com.blacksquircle.ui.editorkit.plugin.linenumbers.LineNumbersPlugin;
import com.blacksquircle.ui.editorkit.plugin.pinchzoom.PinchZoomPlugin;
import com.blacksquircle.ui.editorkit.utils.EditorTheme;
import com.blacksquircle.ui.editorkit.widget.TextProcessor;

import epic.studio.common.CodeLanguage;
import epic.studio.common.factory.Observer;
import epic.studio.common.util.AttributeSetUtil;
import epic.studio.common.util.DeviceUtil;
import epic.studio.common.util.ShapeHelper;
import epic.studio.common.util.UIUtils;

import java.util.Optional;

public class CustomCodeEditor2 extends FrameLayout {
    /**
     * Holds all of the text; created once in init and added to fill this frame in both directions.
     */
    private TextProcessor editor;
    /**
     * Read once from the Required value (default false) and only reported by isRequired; nothing
     * in this class enforces it.
     */
    private boolean Required;

    /**
     * Notified after every text change; while null, edits are simply not reported.
     */
    private Observer observer;

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public CustomCodeEditor2(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public CustomCodeEditor2(Context context, AttributeSet attrs) {
        // The attribute set is not passed to the superclass, so the frame itself applies no XML
        // attributes; they reach only the AttributeSetUtil reader in init.
        super(context, null);
        init(context, attrs);
    }

    public CustomCodeEditor2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, null, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        editor = new TextProcessor(context);
        addView(editor, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        editor.setGravity(Gravity.TOP | Gravity.START);
        LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        AttributeSetUtil util = new AttributeSetUtil(context, attrs);
        CustomViewUtil.handleParams(this, defaultLayoutParams, util);

        // The initial Value (default empty) is set before the TextWatcher below is attached, so
        // loading it never reaches the observer.
        editor.setTextContent(util.getString("Value", ""));

        Optional.ofNullable(util.getString("PlaceholderText", null)).ifPresent(value -> {
            editor.setHint(value);
        });

        // TextSize defaults to 12 and is passed through UIUtils.px2dip before being applied.
        editor.setTextSize(UIUtils.px2dip(context, util.getInt("TextSize", 12)));

        Required = util.getBoolean("Required", false);

        editor.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable editable) {
                if (observer != null) observer.onStateChanged();
            }

        });

        // The default of -1 installs no length filter; a value such as 50 caps input at 50
        // characters, and setFilters replaces any filters already on the editor.
        int MaxLength = util.getInt("MaxLength", -1);
        if (MaxLength != -1) {
            editor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MaxLength)});
        }

        int BorderWidth = util.getInt("BorderWidth", 0);
        int BorderColor = util.getInt("BorderColor", Color.BLACK);

        boolean Round = util.getBoolean("Round", false);
        int Radius = util.getInt("Radius", 4);

        // The border shape is built only for a positive BorderWidth; with Round false the radius
        // passed is 0, giving square corners, otherwise Radius (default 4).
        if (BorderWidth > 0) {
            setBackground(ShapeHelper.createRoundedRectangle(context, Round ? Radius : 0, BorderWidth, BorderColor));
        }

        // 根据系统主题模式自动选择颜色方案（暗黑模式/亮色模式）
        if (DeviceUtil.isDarkThemeEnabled(getContext())) {
            editor.setColorScheme(EditorTheme.INSTANCE.getLADIES_NIGHT());
        } else {
            editor.setColorScheme(EditorTheme.INSTANCE.getVISUAL_STUDIO_2013());
        }

        // When the lookup yields null the Optional is empty and setLanguage is never called.
        Optional.ofNullable(CodeLanguage.getCodeLanguage(util.getString("Language", null)))
                .ifPresent(codeLanguage -> editor.setLanguage(codeLanguage.getLanguage()));

        editor.setTypeface(Typeface.MONOSPACE);

        editor.installPlugin(new LineNumbersPlugin());
        editor.installPlugin(new PinchZoomPlugin());
        editor.installPlugin(new AutoIndentPlugin());
        editor.installPlugin(new BracketsHighlightPlugin());
        editor.installPlugin(new AutoCompletePlugin());
    }

    public String getValue() {
        // Returns null rather than an empty string when the editor has no Editable.
        return editor.getText() != null ? editor.getText().toString() : null;
    }

    public void setValue(String text) {
        editor.setTextContent(text);
    }

    public void setColor(int color) {
        editor.setTextColor(color);
    }

    public boolean isRequired() {
        return Required;
    }

    public CharSequence getHint() {
        return editor.getHint();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The overflow check runs only when the editor allows more than one line.
        if (editor.getMaxLines() > 1) {
            Layout layout = editor.getLayout();
            if (null != layout) {
                // Compares the last line's bottom with the inner height: with height 800 and
                // paddings 16 and 16 the limit is 768, so a last-line bottom of 900 overflows and
                // the parent is asked not to intercept.
                if (layout.getLineBottom(layout.getLineCount() - 1) > editor.getHeight() - editor.getPaddingBottom() - editor.getPaddingTop()) {
                    //如果文字超出了显示范围，让父View失去touch能力，保证内容可以滚动
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        // The event is always passed on normally; the override only adjusts the parent's
        // interception.
        return super.dispatchTouchEvent(event);
    }


}
