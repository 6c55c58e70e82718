package epic.studio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import epic.studio.common.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog built by chained calls: header layouts on top, one content layout below, on a
 * rounded window background. Clicks on the registered child ids go to the child click listener
 * together with this dialog.
 */
public class RoundCornerDialog extends AppCompatDialog {
    private final LinearLayout header;
    private final LinearLayout root;
    private View view;
    private final List<Integer> childClickViewIds = new ArrayList<>();
    private OnChildClickListener onChildClickListener;

    public RoundCornerDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView adds content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        // The header is root's first child, so headers always sit above the content view appended
        // later.
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        TypedValue value = new TypedValue();
        // Uses the theme's colorBackground only when it resolves to a color value; otherwise the
        // background is white.
        int color = context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? value.data : Color.WHITE;
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(UIUtils.dp2px(context, 12f));
        // A 16dp inset on every side, so the rounded background stays off the screen edges when
        // Show makes the window full width.
        int inset = UIUtils.dp2px(context, 16f);
        getWindow().setBackgroundDrawable(new InsetDrawable(background, inset));
    }

    /**
     * Replaces any header with this layout.
     */
    public RoundCornerDialog SetHeader(int layout) {
        // Clears every header added so far, so only this layout remains.
        header.removeAllViews();
        return AddHeader(layout);
    }

    /**
     * Adds this layout below the headers already added.
     */
    public RoundCornerDialog AddHeader(int layout) {
        // Attached straight to header, which gives the layout header's LayoutParams.
        LayoutInflater.from(getContext()).inflate(layout, header, true);
        return this;
    }

    /**
     * Sets the content layout; getView returns it.
     */
    public RoundCornerDialog SetView(int layout) {
        // Only one content view is kept: the previous one is removed before the new one is added.
        if (view != null) {
            root.removeView(view);
        }
        // Inflated against root for its LayoutParams but not attached, so addView can append it
        // after the header.
        view = LayoutInflater.from(getContext()).inflate(layout, root, false);
        root.addView(view);
        return this;
    }

    public View getView() {
        return view;
    }

    /**
     * Binds the content view with the binding class's static bind(View) and hands the binding to
     * the listener.
     */
    public <B> RoundCornerDialog Data(Class<B> bindingClass, OnBindListener<B> listener) {
        try {
            // Requires SetView to have run first. bind is looked up as a public static method and
            // invoked with no receiver. Failures from the lookup and from bind itself are rethrown
            // unchecked.
            B binding = bindingClass.cast(bindingClass.getMethod("bind", View.class).invoke(null, view));
            listener.onBind(binding);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public RoundCornerDialog SetHint(int id, String hint) {
        // Searches only the content view, not the headers, so SetView must come first.
        TextView textView = view.findViewById(id);
        textView.setHint(hint);
        return this;
    }

    public RoundCornerDialog AddChildClickViewIds(int... ids) {
        for (int id : ids) {
            childClickViewIds.add(id);
        }
        return this;
    }

    public RoundCornerDialog SetOnChildClickListener(OnChildClickListener listener) {
        this.onChildClickListener = listener;
        return this;
    }

    public void Show() {
        // Listeners are attached here, so ids registered after Show have no effect until Show runs
        // again. Ids found in neither the headers nor the content are skipped.
        for (int id : childClickViewIds) {
            View child = root.findViewById(id);
            if (child != null) {
                child.setOnClickListener(v -> {
                    // The listener is read at click time, so one set after Show still receives
                    // clicks.
                    if (onChildClickListener != null) {
                        onChildClickListener.onClick(v, this);
                    }
                });
            }
        }
        show();
        // Set after show(), making the window match the screen width minus the background inset.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnChildClickListener {
        void onClick(View view, RoundCornerDialog dialog);
    }

    public interface OnBindListener<B> {
        void onBind(B binding);
    }
}
