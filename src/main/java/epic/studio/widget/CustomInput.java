/*
 * Provides a text input for a settings panel that reads its look and behaviour from custom
 * attributes and, by a numeric handler type, turns taps into pickers for colors, times, dates,
 * files, plugin packages, activity, class or method lists, cloud app and network choices, and a
 * code editor. init applies the attributes in a fixed order, then wires the picker for the chosen
 * type and, for dimension inputs, adds a unit wheel to the nearest horizontal panel. Picker
 * results are written back as text, and text changes are reported through the optional Observer.
 * getValue and setValue convert between the shown number plus the selected unit and one string
 * such as "16dp". Code editor content is kept in a separate field and comes back through EventBus,
 * matched on the view tag.
 */
package epic.studio.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import epic.studio.R;
import epic.studio.common.CodeLanguage;
import epic.studio.common.HANDLER;
import epic.studio.common.factory.Observer;
import epic.studio.common.util.AttributeSetUtil;
import epic.studio.common.util.DeviceUtil;
import epic.studio.common.util.NumberUtil;
import epic.studio.common.util.ShapeHelper;
import epic.studio.common.util.SvgDrawableConverter;
import epic.studio.common.util.ViewTraverser;
import epic.studio.entity.CodeEditorMessageEvent;
import epic.studio.entity.FileChooseType;
import epic.studio.ui.activity.CodeEditorActivity;
import epic.studio.ui.activity.FileChoose;
import epic.studio.ui.file.FilesFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Single-line by default, and all custom attributes are read once in init. Changing the handler
 * type later through setType does not rewire the listeners init attached for the first type,
 * although getValue, setValue and the selection callbacks read the new value.
 */
public class CustomInput extends TextInputEditText {

    /**
     * Read from the Required attribute and only exposed through isRequired; nothing in this class
     * checks it.
     */
    private boolean Required;
    /**
     * Never null after init, because handlerType.getType falls back to None for an unknown code.
     * None matches no case of the init switch and leaves a plain editable text field.
     */
    private handlerType Type;
    /**
     * Optional listener for value changes, called by the text watchers added in init and by the
     * unit wheel's selection callback. While it is null, changes go unreported.
     */
    private Observer observer;
    /**
     * Source file path for the activity, class and method choosers, which show a toast instead of
     * opening while it is null. SelectPluginFileData copies it to the method input it creates.
     */
    private String path;

    /**
     * Content for CODE_EDITOR inputs, kept apart from the shown text. It is set by setValue and
     * CodeEditorResult, sent to the editor by StartCodeEditor and returned by getValue, and stays
     * null until one of those setters runs.
     */
    private String code;

    /**
     * Built in setupUnitSelector; scrollToUnit and the scroll listener read and write its
     * selectedPosition directly.
     */
    private UnitAdapter unitAdapter;
    /**
     * The list inside the inflated custom_dimension layout. It stays null unless the Dimension
     * attribute is true and a horizontal CustomPanel ancestor is found, and setValue skips
     * scrolling while it is null.
     */
    private RecyclerView recyclerViewUnits;
    /**
     * Lower-case unit suffix that getValue appends, such as "dp". It is null until setValue parses
     * a suffix or the wheel reports a selection, even though the wheel highlights DP at position 0
     * from the start.
     */
    private String unit;
    /**
     * Wheel entries in display order, used by index in scrollToUnit and the scroll listener, so
     * position 2 is SP. In upper case they match the six suffixes that setValue's pattern accepts.
     */
    private final String[] units = new String[]{"DP", "PX", "SP", "PT", "IN", "MM"};

    public CustomInput(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Passes null instead of attrs to the superclass, so the attributes reach this view only
     * through init and AttributeSetUtil.
     */
    public CustomInput(Context context, AttributeSet attrs) {
        super(context, null);
        init(context, attrs);
    }

    public CustomInput(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, null, defStyleAttr);
        init(context, attrs);
    }

    public handlerType getType() {
        return Type;
    }

    public void setType(handlerType type) {
        Type = type;
    }

    public boolean isRequired() {
        return Required;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    /**
     * Walks up the parent chain and returns the nearest TextInputLayout, or null once a parent
     * that is not a View, such as the view root, is reached. It is called from a global layout
     * callback, when the parents are in place.
     */
    private TextInputLayout getTextInputLayout() {
        ViewParent parent = getParent();
        while (parent instanceof View) {
            if (parent instanceof TextInputLayout) {
                return (TextInputLayout) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Works like getTextInputLayout but passes over CustomPanel ancestors that are not horizontal,
     * so a vertical panel nested inside a horizontal one is skipped. Returns null when none is
     * found.
     */
    private CustomPanel getCustomPanel() {
        ViewParent parent = getParent();
        while (parent instanceof View) {
            if (parent instanceof CustomPanel) {
                CustomPanel panel = (CustomPanel) parent;
                if (panel.getOrientation() == LinearLayout.HORIZONTAL) {
                    return panel;
                }
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Steps run in an order the later ones rely on. Multiline comes before InputType so the
     * multiline check can keep its type. Both icons are set before the type switch, so
     * hasDrawables can choose between icon taps and whole-field taps. Border and filters are
     * applied last and do not depend on the type.
     */
    private void init(Context context, AttributeSet attrs) {
        this.setSingleLine();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        AttributeSetUtil attributeSetUtil = new AttributeSetUtil(context, attrs);
        CustomViewUtil.handleParams(this, params, attributeSetUtil);

        // The hint waits for the first global layout because the TextInputLayout ancestor is not
        // yet reachable while the constructor runs. The listener removes itself after one pass, so
        // later layouts do not apply the hint again. Without such an ancestor the hint goes on the
        // field itself.
        Optional.ofNullable(attributeSetUtil.getString("PlaceholderText", null)).ifPresent(val -> this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TextInputLayout textInputLayout = getTextInputLayout();
                if (textInputLayout != null) {
                    textInputLayout.setHint(val);
                    textInputLayout.setHintEnabled(true);
                    textInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
                    // Only in dark theme is the floating hint recolored to the accent color;
                    // otherwise the layout's own hint color stays.
                    if (DeviceUtil.isDarkThemeEnabled(context))
                        textInputLayout.setHintTextColor(ContextCompat.getColorStateList(context,R.color.colorAccent));
                } else {
                    CustomInput.this.setHint(val);
                }
                CustomInput.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }));
        this.Required = attributeSetUtil.getBoolean("Required",false);
        // BorderWidth 0, the default, skips the border entirely. Radius defaults to 4 and is used
        // only when Round is true.
        int BorderWidth = attributeSetUtil.getInt("BorderWidth", 0);
        int BorderColor = attributeSetUtil.getInt("BorderColor", Color.BLACK);
        boolean Round = attributeSetUtil.getBoolean("Round", false);
        int radius = attributeSetUtil.getInt("Radius", 4);
        // PrefixSvg holds Base64 text of an SVG document. A decoding or conversion failure is
        // swallowed and leaves no icon. Bounds add 10 to each intrinsic size, so a 24 by 24
        // drawable gets 34 by 34 bounds, and that width is the tap zone the touch listeners use.
        Optional.ofNullable(attributeSetUtil.getString("PrefixSvg", null)).ifPresent(val -> {
            try {
                Drawable drawable = SvgDrawableConverter.svgStringToDrawable(new String(Base64.decode(val.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() + 10, drawable.getIntrinsicHeight() + 10);
                this.setCompoundDrawables(drawable, null, null, null);
            } catch (Exception ignored) {
            }
        });
        Optional.ofNullable(attributeSetUtil.getString("SuffixSvg", null)).ifPresent(val -> {
            try {
                Drawable drawable = SvgDrawableConverter.svgStringToDrawable(new String(Base64.decode(val.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() + 10, drawable.getIntrinsicHeight() + 10);
                // setCompoundDrawables replaces all four drawables, so a prefix icon set just
                // above is handed on.
                this.setCompoundDrawables(this.getCompoundDrawables()[0], null, drawable, null);
            } catch (Exception ignored) {
            }
        });
        // Multiline clears single-line mode and lets the field grow without a line limit. Because
        // maxLines then exceeds 1, dispatchTouchEvent keeps parents from taking scroll gestures.
        // Top-start gravity puts the text in the top corner.
        Optional.of(attributeSetUtil.getBoolean("Multiline", false)).ifPresent(val -> {
            if (val) {
                this.setSingleLine(false);
                this.setLines(Integer.MAX_VALUE);
                this.setMaxLines(Integer.MAX_VALUE);
                this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                this.setGravity(Gravity.START | Gravity.TOP);
            }
        });
        // InputType is a raw android.text.InputType value and defaults to plain text.
        Optional.of(attributeSetUtil.getInt("InputType", InputType.TYPE_CLASS_TEXT)).ifPresent(val -> {
            // a multiline input keeps the input type set above
            if ((this.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0) {
                return;
            }
            this.setInputType(val);
        });
        // When UseSystemPassword is false, HideReturnsTransformationMethod is still set, so any
        // earlier transformation is replaced and characters show as typed.
        Optional.of(attributeSetUtil.getBoolean("UseSystemPassword", false)).ifPresent(val -> this.setTransformationMethod(val ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance()));
        // The numeric Type attribute maps through handlerType.getType; an absent or unknown code
        // gives None.
        Optional.of(handlerType.getType(attributeSetUtil.getInt("Type", handlerType.None.getType()))).ifPresent(this::setType);
        // A Value attribute is applied once Type is known, so a CODE_EDITOR value also becomes
        // the code.
        Optional.ofNullable(attributeSetUtil.getString("Value", null)).ifPresent(this::setValue);
        // Each insertion, the source text between start and end, must match the whole pattern or
        // it is dropped by returning an empty string; null keeps it. With pattern [0-9]*, typing
        // "a" is rejected and "7" is kept. A paste is checked as one chunk. A deletion has an
        // empty source, and returning "" for it has the same effect as accepting, so deletions go
        // through with any pattern.
        Optional.ofNullable(attributeSetUtil.getString("InputFilter", null)).ifPresent(val -> {
            Pattern pattern = Pattern.compile(val);
            InputFilter[] filters = new InputFilter[]{
                    (source, start, end, dest, dstart, dend) -> {
                        if (!pattern.matcher(source.subSequence(start, end)).matches()) {
                            return "";
                        }
                        return null;
                    }
            };
            this.setFilters(filters);
        });
        // When Round is false the corner radius is 0, whatever Radius holds.
        if (BorderWidth > 0) {
            this.setBackground(ShapeHelper.createRoundedRectangle(context, Round ? radius : 0, BorderWidth, BorderColor));
        }

        // Every picker case follows one pattern. With an icon present, the field stops taking
        // focus, long presses and keys, and only taps on an icon open the picker. Without icons,
        // gaining focus or a click opens it. Each case ends with TYPE_NULL, so no soft keyboard
        // appears and the text changes only through the picker callbacks or setValue.
        switch (Type) {
            case Color: {
                // A Value attribute applied earlier may already hold a decimal color int; it
                // becomes the text color right away.
                if (NumberUtil.isNumber(Objects.requireNonNull(this.getText()).toString())) {
                    this.setTextColor(Integer.parseInt(this.getText().toString()));
                }
                // hasDrawables sees the prefix and suffix icons set above. With either one
                // present, the field acts as a display with icon buttons.
                if (hasDrawables()) {
                    this.setFocusable(false);
                    this.setFocusableInTouchMode(false);
                    this.setLongClickable(false);
                    this.setKeyListener(null);

                    // Runs for every touch but acts only on ACTION_UP. The left zone runs from the
                    // left edge to paddingLeft plus the icon width, so with padding 16 and a
                    // 34-wide icon any release at x up to 50 opens the picker. Returning true for
                    // every event consumes all touches, so taps between the icons do nothing.
                    this.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP) {

                            Drawable[] drawables = this.getCompoundDrawables();
                            Drawable leftDrawable = drawables[0];
                            Drawable rightDrawable = drawables[2];

                            if (leftDrawable != null) {
                                int drawableWidth = leftDrawable.getBounds().width();
                                if (event.getX() <= getPaddingLeft() + drawableWidth) {
                                    SelectColor(v);
                                    return true;
                                }
                            }

                            // Measured from the right edge: for a 400-wide view with right padding
                            // 16 and a 34-wide icon, releases at x of 350 or more count.
                            if (rightDrawable != null) {
                                int drawableWidth = rightDrawable.getBounds().width();
                                int viewWidth = getWidth();
                                int paddingRight = getPaddingRight();
                                if (event.getX() >= viewWidth - paddingRight - drawableWidth) {
                                    SelectColor(v);
                                    return true;
                                }
                            }
                        }
                        return true;
                    });
                } else {
                    this.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            SelectColor(v);
                        }
                    });
                    this.setOnClickListener(this::SelectColor);
                }

                // Color gets this watcher instead of the generic one added after the switch. It
                // recolors the text and notifies the observer only when the new text is non-empty
                // and numeric, so clearing the field is not reported.
                this.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String input = s.toString();
                        if (!input.isEmpty() && NumberUtil.isNumber(input)) {
                            int color = Integer.parseInt(input);
                            CustomInput.this.setTextColor(color);
                            if (observer != null)
                                observer.onStateChanged();
                        }
                    }
                });

                this.setInputType(InputType.TYPE_CLASS_NUMBER);
                this.setSingleLine(true);
                this.setMaxLines(1);
                this.setInputType(InputType.TYPE_NULL);
                break;
            }

            // Same wiring as Color, but it opens the 24-hour time picker. No watcher is added
            // here; the generic one after the switch reports changes.
            case HOUR_OF_DAY_TIME: {
                if (hasDrawables()) {
                    this.setFocusable(false);
                    this.setFocusableInTouchMode(false);
                    this.setLongClickable(false);
                    this.setKeyListener(null);

                    this.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Drawable[] drawables = this.getCompoundDrawables();
                            Drawable leftDrawable = drawables[0];
                            Drawable rightDrawable = drawables[2];

                            if (leftDrawable != null) {
                                int drawableWidth = leftDrawable.getBounds().width();
                                if (event.getX() <= getPaddingLeft() + drawableWidth) {
                                    SelectTime(v);
                                    return true;
                                }
                            }

                            if (rightDrawable != null) {
                                int drawableWidth = rightDrawable.getBounds().width();
                                int viewWidth = getWidth();
                                int paddingRight = getPaddingRight();
                                if (event.getX() >= viewWidth - paddingRight - drawableWidth) {
                                    SelectTime(v);
                                    return true;
                                }
                            }
                        }
                        return true;
                    });
                } else {
                    this.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            SelectTime(v);
                        }
                    });
                    this.setOnClickListener(this::SelectTime);
                }

                this.setSingleLine(true);
                this.setMaxLines(1);
                this.setInputType(InputType.TYPE_NULL);
                break;
            }

            // Opens a date picker, then a time picker, and writes both as one timestamp.
            case DATE_TIME: {
                if (hasDrawables()) {
                    this.setFocusable(false);
                    this.setFocusableInTouchMode(false);
                    this.setLongClickable(false);
                    this.setKeyListener(null);

                    this.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Drawable[] drawables = this.getCompoundDrawables();
                            Drawable leftDrawable = drawables[0];
                            Drawable rightDrawable = drawables[2];

                            if (leftDrawable != null) {
                                int drawableWidth = leftDrawable.getBounds().width();
                                if (event.getX() <= getPaddingLeft() + drawableWidth) {
                                    SelectDateTime(v);
                                    return true;
                                }
                            }

                            if (rightDrawable != null) {
                                int drawableWidth = rightDrawable.getBounds().width();
                                int viewWidth = getWidth();
                                int paddingRight = getPaddingRight();
                                if (event.getX() >= viewWidth - paddingRight - drawableWidth) {
                                    SelectDateTime(v);
                                    return true;
                                }
                            }
                        }
                        return true;
                    });
                } else {
                    this.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            SelectDateTime(v);
                        }
                    });
                    this.setOnClickListener(this::SelectDateTime);
                }

                this.setSingleLine(true);
                this.setMaxLines(1);
                this.setInputType(InputType.TYPE_NULL);

                break;
            }

            // "*" is passed as the suffix, so the chooser is not limited to one file type.
            case FILE_DATA: {
                if (hasDrawables()) {
                    this.setFocusable(false);
                    this.setFocusableInTouchMode(false);
                    this.setLongClickable(false);
                    this.setKeyListener(null);

                    this.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Drawable[] drawables = this.getCompoundDrawables();
                            Drawable leftDrawable = drawables[0];
                            Drawable rightDrawable = drawables[2];

                            if (leftDrawable != null) {
                                int drawableWidth = leftDrawable.getBounds().width();
                                if (event.getX() <= getPaddingLeft() + drawableWidth) {
                                    SelectFileData(v, "*");
                                    return true;
                                }
                            }

                            if (rightDrawable != null) {
                                int drawableWidth = rightDrawable.getBounds().width();
                                int viewWidth = getWidth();
                                int paddingRight = getPaddingRight();
                                if (event.getX() >= viewWidth - paddingRight - drawableWidth) {
                                    SelectFileData(v, "*");
                                    return true;
                                }
                            }
                        }
                        return true;
                    });
                } else {
                    this.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            SelectFileData(v, "*");
                        }
                    });
                    this.setOnClickListener(v -> SelectFileData(v, "*"));
                }


                this.setSingleLine(true);
                this.setMaxLines(1);
                this.setInputType(InputType.TYPE_NULL);
                break;
            }


            // The single and multi constants share this branch; SelectActivityInfo checks Type
            // itself to choose between one name and a JSON array.
            case SELECT_ACTIVITY_SINGLE_INFO:
            case SELECT_ACTIVITY_MULTI_INFO: {
                if (hasDrawables()) {
                    this.setFocusable(false);
                    this.setFocusableInTouchMode(false);
                    this.setLongClickable(false);
                    this.setKeyListener(null);

                    this.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Drawable[] drawables = this.getCompoundDrawables();
                            Drawable leftDrawable = drawables[0];
                            Drawable rightDrawable = drawables[2];

                            if (leftDrawable != null) {
                                int drawableWidth = leftDrawable.getBounds().width();
                                if (event.getX() <= getPaddingLeft() + drawableWidth) {
                                    SelectActivityInfo(v);
                                    return true;
                                }
                            }

                            if (rightDrawable != null) {
                                int drawableWidth = rightDrawable.getBounds().width();
                                int viewWidth = getWidth();
                                int paddingRight = getPaddingRight();
                                if (event.getX() >= viewWidth - paddingRight - drawableWidth) {
                                    SelectActivityInfo(v);
                                    return true;
                                }
                            }
                        }
                        return true;
                    });
                } else {
                    this.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            SelectActivityInfo(v);
                        }
                    });
                    this.setOnClickListener(this::SelectActivityInfo);
                }

                this.setSingleLine(true);
                this.setMaxLines(1);
                this.setInputType(InputType.TYPE_NULL);
                break;
            }

            // Both class constants share this branch; SelectClassInfo checks Type to decide
            // between single and multiple selection.
            case SELECT_CLASS_SINGLE_INFO:
            case SELECT_CLASS_MULTI_INFO: {
                if (hasDrawables()) {
                    this.setFocusable(false);
                    this.setFocusableInTouchMode(false);
                    this.setLongClickable(false);
                    this.setKeyListener(null);

                    this.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Drawable[] drawables = this.getCompoundDrawables();
                            Drawable leftDrawable = drawables[0];
                            Drawable rightDrawable = drawables[2];

                            if (leftDrawable != null) {
                                int drawableWidth = leftDrawable.getBounds().width();
                                if (event.getX() <= getPaddingLeft() + drawableWidth) {
                                    SelectClassInfo(v);
                                    return true;
                                }
                            }

                            if (rightDrawable != null) {
                                int drawableWidth = rightDrawable.getBounds().width();
                                int viewWidth = getWidth();
                                int paddingRight = getPaddingRight();
                                if (event.getX() >= viewWidth - paddingRight - drawableWidth) {
                                    SelectClassInfo(v);
                                    return true;
                                }
                            }
                        }
                        return true;
                    });
                } else {
                    this.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            SelectClassInfo(v);
                        }
                    });
                    this.setOnClickListener(this::SelectClassInfo);
                }


                this.setSingleLine(true);
                this.setMaxLines(1);
                this.setInputType(InputType.TYPE_NULL);
                break;
            }

            // Both method constants share this branch; SelectClassAndMethodInfo checks Type to
            // decide between single and multiple selection.
            case SELECT_CLASS_METHOD_SINGLE_INFO:
            case SELECT_CLASS_METHOD_MULTI_INFO: {
                if (hasDrawables()) {
                    this.setFocusable(false);
                    this.setFocusableInTouchMode(false);
                    this.setLongClickable(false);
                    this.setKeyListener(null);

                    this.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Drawable[] drawables = this.getCompoundDrawables();
                            Drawable leftDrawable = drawables[0];
                            Drawable rightDrawable = drawables[2];

                            if (leftDrawable != null) {
                                int drawableWidth = leftDrawable.getBounds().width();
                                if (event.getX() <= getPaddingLeft() + drawableWidth) {
                                    SelectClassAndMethodInfo(v);
                                    return true;
                                }
                            }

                            if (rightDrawable != null) {
                                int drawableWidth = rightDrawable.getBounds().width();
                                int viewWidth = getWidth();
                                int paddingRight = getPaddingRight();
                                if (event.getX() >= viewWidth - paddingRight - drawableWidth) {
                                    SelectClassAndMethodInfo(v);
                                    return true;
                                }
                            }
                        }
                        return true;
                    });
                } else {
                    this.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            SelectClassAndMethodInfo(v);
                        }
                    });
                    this.setOnClickListener(this::SelectClassAndMethodInfo);
                }


                this.setSingleLine(true);
                this.setMaxLines(1);
                this.setInputType(InputType.TYPE_NULL);
                break;
            }

            // The chooser's callback writes its value straight into the text.
            case SELECT_CLOUD_APP_INFO: {
                if (hasDrawables()) {
                    this.setFocusable(false);
                    this.setFocusableInTouchMode(false);
                    this.setLongClickable(false);
                    this.setKeyListener(null);

                    this.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Drawable[] drawables = this.getCompoundDrawables();
                            Drawable leftDrawable = drawables[0];
                            Drawable rightDrawable = drawables[2];

                            if (leftDrawable != null) {
                                int drawableWidth = leftDrawable.getBounds().width();
                                if (event.getX() <= getPaddingLeft() + drawableWidth) {
                                    SelectCloudAppInfo(v);
                                    return true;
                                }
                            }

                            if (rightDrawable != null) {
                                int drawableWidth = rightDrawable.getBounds().width();
                                int viewWidth = getWidth();
                                int paddingRight = getPaddingRight();
                                if (event.getX() >= viewWidth - paddingRight - drawableWidth) {
                                    SelectCloudAppInfo(v);
                                    return true;
                                }
                            }
                        }
                        return true;
                    });
                } else {
                    this.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            SelectCloudAppInfo(v);
                        }
                    });
                    this.setOnClickListener(this::SelectCloudAppInfo);
                }

                this.setSingleLine(true);
                this.setMaxLines(1);
                this.setInputType(InputType.TYPE_NULL);
                break;
            }

            // The chooser's result is converted with String.valueOf before it becomes the text.
            case SELECT_NOT_NETWORK_CONFIG: {
                if (hasDrawables()) {
                    this.setFocusable(false);
                    this.setFocusableInTouchMode(false);
                    this.setLongClickable(false);
                    this.setKeyListener(null);

                    this.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Drawable[] drawables = this.getCompoundDrawables();
                            Drawable leftDrawable = drawables[0];
                            Drawable rightDrawable = drawables[2];

                            if (leftDrawable != null) {
                                int drawableWidth = leftDrawable.getBounds().width();
                                if (event.getX() <= getPaddingLeft() + drawableWidth) {
                                    SelectNotNetWorkInfo(v);
                                    return true;
                                }
                            }

                            if (rightDrawable != null) {
                                int drawableWidth = rightDrawable.getBounds().width();
                                int viewWidth = getWidth();
                                int paddingRight = getPaddingRight();
                                if (event.getX() >= viewWidth - paddingRight - drawableWidth) {
                                    SelectNotNetWorkInfo(v);
                                    return true;
                                }
                            }
                        }
                        return true;
                    });
                } else {
                    this.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            SelectNotNetWorkInfo(v);
                        }
                    });
                    this.setOnClickListener(this::SelectNotNetWorkInfo);
                }

                this.setSingleLine(true);
                this.setMaxLines(1);
                this.setInputType(InputType.TYPE_NULL);
                break;
            }

            // Restricted to the epic suffix. A valid selection also adds plugin variable inputs to
            // the enclosing panel.
            case SELECT_PLUGIN_FILE_DATA: {
                if (hasDrawables()) {
                    this.setFocusable(false);
                    this.setFocusableInTouchMode(false);
                    this.setLongClickable(false);
                    this.setKeyListener(null);

                    this.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Drawable[] drawables = this.getCompoundDrawables();
                            Drawable leftDrawable = drawables[0];
                            Drawable rightDrawable = drawables[2];

                            if (leftDrawable != null) {
                                int drawableWidth = leftDrawable.getBounds().width();
                                if (event.getX() <= getPaddingLeft() + drawableWidth) {
                                    SelectPluginFileData(v);
                                    return true;
                                }
                            }

                            if (rightDrawable != null) {
                                int drawableWidth = rightDrawable.getBounds().width();
                                int viewWidth = getWidth();
                                int paddingRight = getPaddingRight();
                                if (event.getX() >= viewWidth - paddingRight - drawableWidth) {
                                    SelectPluginFileData(v);
                                    return true;
                                }
                            }
                        }
                        return true;
                    });
                } else {
                    this.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            SelectPluginFileData(v);
                        }
                    });
                    this.setOnClickListener(this::SelectPluginFileData);
                }
                this.setSingleLine(true);
                this.setMaxLines(1);
                this.setInputType(InputType.TYPE_NULL);
                break;
            }

            // Passes both "dex" and "dexs" as suffixes.
            case SELECT_DEX_FILE_DATA: {
                if (hasDrawables()) {
                    this.setFocusable(false);
                    this.setFocusableInTouchMode(false);
                    this.setLongClickable(false);
                    this.setKeyListener(null);

                    this.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Drawable[] drawables = this.getCompoundDrawables();
                            Drawable leftDrawable = drawables[0];
                            Drawable rightDrawable = drawables[2];

                            if (leftDrawable != null) {
                                int drawableWidth = leftDrawable.getBounds().width();
                                if (event.getX() <= getPaddingLeft() + drawableWidth) {
                                    SelectFileData(v, "dex", "dexs");
                                    return true;
                                }
                            }

                            if (rightDrawable != null) {
                                int drawableWidth = rightDrawable.getBounds().width();
                                int viewWidth = getWidth();
                                int paddingRight = getPaddingRight();
                                if (event.getX() >= viewWidth - paddingRight - drawableWidth) {
                                    SelectFileData(v, "dex", "dexs");
                                    return true;
                                }
                            }
                        }
                        return true;
                    });
                } else {
                    this.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            SelectFileData(v, "dex", "dexs");
                        }
                    });
                    this.setOnClickListener(v -> SelectFileData(v, "dex", "dexs"));
                }


                this.setSingleLine(true);
                this.setMaxLines(1);
                this.setInputType(InputType.TYPE_NULL);
                break;
            }

            // Offers only files with the zip suffix.
            case SELECT_ZIP_FILE_DATA: {
                if (hasDrawables()) {
                    this.setFocusable(false);
                    this.setFocusableInTouchMode(false);
                    this.setLongClickable(false);
                    this.setKeyListener(null);

                    this.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Drawable[] drawables = this.getCompoundDrawables();
                            Drawable leftDrawable = drawables[0];
                            Drawable rightDrawable = drawables[2];

                            if (leftDrawable != null) {
                                int drawableWidth = leftDrawable.getBounds().width();
                                if (event.getX() <= getPaddingLeft() + drawableWidth) {
                                    SelectFileData(v, "zip");
                                    return true;
                                }
                            }

                            if (rightDrawable != null) {
                                int drawableWidth = rightDrawable.getBounds().width();
                                int viewWidth = getWidth();
                                int paddingRight = getPaddingRight();
                                if (event.getX() >= viewWidth - paddingRight - drawableWidth) {
                                    SelectFileData(v, "zip");
                                    return true;
                                }
                            }
                        }
                        return true;
                    });
                } else {
                    this.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            SelectFileData(v, "zip");
                        }
                    });
                    this.setOnClickListener(v -> SelectFileData(v, "zip"));
                }


                this.setSingleLine(true);
                this.setMaxLines(1);
                this.setInputType(InputType.TYPE_NULL);
                break;
            }

            // Offers only files with the dict suffix.
            case SELECT_DICT_FILE_DATA: {
                if (hasDrawables()) {
                    this.setFocusable(false);
                    this.setFocusableInTouchMode(false);
                    this.setLongClickable(false);
                    this.setKeyListener(null);

                    this.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Drawable[] drawables = this.getCompoundDrawables();
                            Drawable leftDrawable = drawables[0];
                            Drawable rightDrawable = drawables[2];

                            if (leftDrawable != null) {
                                int drawableWidth = leftDrawable.getBounds().width();
                                if (event.getX() <= getPaddingLeft() + drawableWidth) {
                                    SelectFileData(v, "dict");
                                    return true;
                                }
                            }

                            if (rightDrawable != null) {
                                int drawableWidth = rightDrawable.getBounds().width();
                                int viewWidth = getWidth();
                                int paddingRight = getPaddingRight();
                                if (event.getX() >= viewWidth - paddingRight - drawableWidth) {
                                    SelectFileData(v, "dict");
                                    return true;
                                }
                            }
                        }
                        return true;
                    });
                } else {
                    this.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            SelectFileData(v, "dict");
                        }
                    });
                    this.setOnClickListener(v -> SelectFileData(v, "dict"));
                }


                this.setSingleLine(true);
                this.setMaxLines(1);
                this.setInputType(InputType.TYPE_NULL);
                break;
            }

            // The Language attribute, "Ini" by default, is resolved once here and captured by the
            // listeners. The editor receives the code field's value at the time of the tap, not
            // the shown text.
            case CODE_EDITOR: {
                CodeLanguage codeLanguage = CodeLanguage.getCodeLanguage(attributeSetUtil.getString("Language", "Ini"));
                if (hasDrawables()) {
                    this.setFocusable(false);
                    this.setFocusableInTouchMode(false);
                    this.setLongClickable(false);
                    this.setKeyListener(null);

                    this.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Drawable[] drawables = this.getCompoundDrawables();
                            Drawable leftDrawable = drawables[0];
                            Drawable rightDrawable = drawables[2];

                            if (leftDrawable != null) {
                                int drawableWidth = leftDrawable.getBounds().width();
                                if (event.getX() <= getPaddingLeft() + drawableWidth) {
                                    StartCodeEditor(code, codeLanguage);
                                    return true;
                                }
                            }

                            if (rightDrawable != null) {
                                int drawableWidth = rightDrawable.getBounds().width();
                                int viewWidth = getWidth();
                                int paddingRight = getPaddingRight();
                                if (event.getX() >= viewWidth - paddingRight - drawableWidth) {
                                    StartCodeEditor(code, codeLanguage);
                                    return true;
                                }
                            }
                        }
                        return true;
                    });
                } else {
                    this.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            StartCodeEditor(code, codeLanguage);
                        }
                    });
                    this.setOnClickListener(v -> StartCodeEditor(code, codeLanguage));
                }


                this.setSingleLine(true);
                this.setMaxLines(1);
                this.setInputType(InputType.TYPE_NULL);
                break;
            }
        }

        // Every type except Color gets a watcher that reports each text change to the observer
        // when one is set. This includes changes made by pickers, setValue and CodeEditorResult.
        if (Type != handlerType.Color) {
            this.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (observer != null)
                        observer.onStateChanged();
                }
            });
        }
        // -1, the default, means no length limit.
        int maxLength = attributeSetUtil.getInt("MaxLength", -1);
        if (maxLength != -1) {
            InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
            this.setFilters(filters);
        }

        // Dimension inputs get a unit wheel beside them after the first layout, because the panel
        // ancestor cannot be found during construction. If no horizontal CustomPanel exists, no
        // wheel is added, the listener still removes itself, and recyclerViewUnits stays null.
        if(attributeSetUtil.getBoolean("Dimension",false))
        {
            this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    CustomPanel customPanel = getCustomPanel();
                    if(customPanel!=null)
                    {
                        // Inflated without attaching, so the recycler found is this input's own and
                        // not one that another input put into the same panel.
                        View view = LayoutInflater.from(context).inflate(R.layout.custom_dimension,customPanel,false);
                        // The wheel is appended after the panel's existing children.
                        customPanel.addView(view);
                        recyclerViewUnits = view.findViewById(R.id.recycler);
                        setupUnitSelector();
                    }
                    CustomInput.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

    }

    /**
     * EventBus subscriber for CodeEditorMessageEvent, delivered on the main thread. Every
     * registered input receives each event, and only the one whose tag string equals viewKey takes
     * the code. The tag must be set, because getTag().toString() is called on it. Setting the text
     * also fires the generic watcher, which notifies the observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CodeEditorResult(CodeEditorMessageEvent codeEditorMessageEvent)
    {
        if(codeEditorMessageEvent.viewKey.equals(this.getTag().toString()))
        {
            code = codeEditorMessageEvent.code;
            this.setText(codeEditorMessageEvent.code);
        }
    }

    /**
     * Opens CodeEditorActivity with the current code, the language name and this input's tag as
     * viewKey. The edited code comes back through CodeEditorResult, matched on that key, not
     * through an activity result.
     */
    private void StartCodeEditor(String data,CodeLanguage codeLanguage)
    {
        Intent intent = new Intent(getContext(), CodeEditorActivity.class);
        intent.putExtra("data",data);
        intent.putExtra("language",codeLanguage.name());
        intent.putExtra("viewKey",this.getTag().toString());
        getContext().startActivity(intent);
    }

    /**
     * The dialog starts from white, not from the current color. The chosen ARGB int is written as
     * decimal text and applied as the text color. That text change also reaches the Color watcher,
     * which recolors again and notifies the observer.
     */
    private void SelectColor(View view) {
        ColorPickerDialogBuilder
                .with(getContext())
                .setTitle("选择颜色")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton("确认", (dialog, selectedColor, allColors) -> {
                    // Every caller passes the listener's view argument, which is this input, so
                    // the cast holds.
                    EditText editText = (EditText) view;
                    editText.setText(String.valueOf(selectedColor));
                    editText.setTextColor(selectedColor);
                })
                .setNegativeButton("取消", null)
                .build()
                .show();
    }

    /**
     * The picker starts at the current hour and minute in 24-hour mode, and the result is
     * zero-padded, so hour 9 and minute 5 become "09:05".
     */
    private void SelectTime(View view) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                (timePicker, hourOfDay, selectedMinute) -> setText(String.format("%02d:%02d", hourOfDay, selectedMinute)), hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * The date dialog's callback opens the time dialog, and a dismissed dialog does not call its
     * listener, so the text only changes after both are confirmed. Calendar months start at 0,
     * hence the +1, and seconds are always written as 00. The time picker starts from the hour and
     * minute of the Calendar taken when this method ran.
     */
    private void SelectDateTime(View view) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                (datePicker, selectedYear, selectedMonth, dayOfMonth) -> {
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);

                    TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                            (timePicker, hourOfDay, selectedMinute) -> setText(String.format("%04d-%02d-%02d %02d:%02d:00", selectedYear, selectedMonth + 1, dayOfMonth, hourOfDay, selectedMinute)), hour, minute, true);
                    timePickerDialog.show();
                }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Registers the result callback and each suffix with FilesFragment's static hooks before
     * FileChoose starts, so they are in place when the user picks. The selection is written as
     * "File:" followed by the file, the form that isFile and getFile parse.
     */
    private void SelectFileData(View view, String... fileSuffix) {
        FilesFragment.addCallback(file -> setText(String.format("File:%s", file)));
        for (String suffix : fileSuffix) {
            FilesFragment.addSuffix(suffix);
        }
        Intent intent = new Intent(getContext(), FileChoose.class);
        FileChooseType.File.attachTo(intent, "data");
        getContext().startActivity(intent);
    }

    /**
     * Needs path; without it a toast appears instead of a chooser. The multi type writes the
     * selected set as a Gson JSON array, for example ["a","b"], and the single type writes the
     * set's first element. An exception thrown while starting the chooser is shown as a toast with
     * its message.
     */
    private void SelectActivityInfo(View view) {
        try {
            if (path != null) {
                HANDLER.ChooseActivityInfo(getContext(), set -> {
                    if(Type == handlerType.SELECT_ACTIVITY_MULTI_INFO)
                    {
                        setText(new Gson().toJson(set,new TypeToken<Set<String>>(){}.getType()));
                    }else {
                        setText(set.iterator().next());
                    }
                }, path,Type == handlerType.SELECT_ACTIVITY_MULTI_INFO);
            } else {
                Toast.makeText(getContext(), "未设置读取文件路径", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), String.format("异常：%s", e.getMessage()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Follows SelectActivityInfo but calls ChoseClassAndMethodInfo with false as the last
     * argument, where SelectClassAndMethodInfo passes true.
     */
    private void SelectClassInfo(View view) {
        try {
            if (path != null) {
                HANDLER.ChoseClassAndMethodInfo(getContext(), set -> {
                    if(Type == handlerType.SELECT_CLASS_MULTI_INFO)
                    {
                        setText(new Gson().toJson(set,new TypeToken<Set<String>>(){}.getType()));
                    }else {
                        setText(set.iterator().next());
                    }
                }, path,Type == handlerType.SELECT_CLASS_MULTI_INFO,false);
            } else {
                Toast.makeText(getContext(), "未设置读取文件路径", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), String.format("异常：%s", e.getMessage()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The same flow as SelectClassInfo, but the last argument to ChoseClassAndMethodInfo is true
     * and the multi check uses the method constant.
     */
    private void SelectClassAndMethodInfo(View view) {
        try {
            if (path != null) {
                HANDLER.ChoseClassAndMethodInfo(getContext(), set -> {
                    if(Type == handlerType.SELECT_CLASS_METHOD_MULTI_INFO)
                    {
                        setText(new Gson().toJson(set,new TypeToken<Set<String>>(){}.getType()));
                    }else {
                        setText(set.iterator().next());
                    }
                }, path,Type == handlerType.SELECT_CLASS_METHOD_MULTI_INFO,true);
            } else {
                Toast.makeText(getContext(), "未设置读取文件路径", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), String.format("异常：%s", e.getMessage()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The context must be an AppCompatActivity; otherwise the cast throws and the message is shown
     * as a toast.
     */
    private void SelectCloudAppInfo(View view) {
        try {
            HANDLER.ChoseCloudAppInfo((AppCompatActivity) getContext(), this::setText);
        } catch (Exception e) {
            Toast.makeText(getContext(), String.format("异常：%s", e.getMessage()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The context must be an AppCompatActivity, as in SelectCloudAppInfo; a failed cast ends in
     * the same toast.
     */
    private void SelectNotNetWorkInfo(View view) {
        try {
            HANDLER.ChoseNotNetWorkInfo((AppCompatActivity) getContext(), s -> setText(String.valueOf(s)));
        } catch (Exception e) {
            Toast.makeText(getContext(), String.format("异常：%s", e.getMessage()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When a file is picked, the callback rebuilds the plugin variable area of the enclosing
     * panel. It removes the previous view tagged plugin_variable_view, checks the file with
     * EpicPluginUtil.isPlugin, loads its config and inserts the new views. Any exception along the
     * way clears the text and shows its message in a toast.
     */
    private void SelectPluginFileData(View view) {
        FilesFragment.addCallback(file -> {
            try {
                ViewGroup customPanel = ViewTraverser.getParentCustomPanel(this);
                if(customPanel!=null)
                {
                    // Removing the old tagged view first keeps repeated selections from stacking
                    // variable sections.
                    View old = customPanel.findViewWithTag("plugin_variable_view");
                    customPanel.removeView(old);
                }
                if (epic.studio.plugin.EpicPluginUtil.isPlugin(file)) {
                    setText(String.format("File:%s", file));
                }else {
                    // Thrown only to reach the catch below, which clears the text and shows this
                    // message.
                    throw new Exception("选择的文件不是Epic插件包");
                }
                // The config is loaded only after the file has passed isPlugin and its path has
                // been written to the text.
                Map<String, JsonElement> map = epic.studio.plugin.EpicPluginUtil.loadPluginConfig(file);
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // A plugin that needs a dynamic method choice gets an extra single-method chooser.
                // It inherits this input's path, so its class and method list reads the same file.
                boolean isDynamicSelectMethod = epic.studio.plugin.EpicPluginUtil.isDynamicSelectMethod(map);
                if (isDynamicSelectMethod) {
                    CustomInput input = epic.studio.plugin.EpicPluginUtil.newInput(getContext(),"insert_class_method_name", "目标函数",handlerType.SELECT_CLASS_METHOD_SINGLE_INFO.getType());
                    if (input != null) {
                        if(this.path!=null)
                            input.setPath(this.path);
                        linearLayout.addView(input);
                    }
                }
                // When the plugin has a variable view, the method chooser goes first inside it.
                // Without one, a method chooser is inserted on its own. With neither, or with no
                // panel, nothing is added.
                ViewGroup viewGroup = epic.studio.plugin.EpicPluginUtil.loadVarView(getContext(),file);
                if (viewGroup != null && customPanel!=null) {
                    viewGroup.setTag("plugin_variable_view");
                    if(isDynamicSelectMethod)
                    {
                        viewGroup.addView(linearLayout,0);
                    }
                    // The insertion index comes from ViewTraverser.getViewPosition for this input.
                    int index = ViewTraverser.getViewPosition(customPanel,this);
                    customPanel.addView(viewGroup,index);
                }else if(isDynamicSelectMethod && customPanel!=null){
                    // This standalone container, like a view group from loadVarView, carries the tag
                    // that the removal above finds.
                    linearLayout.setTag("plugin_variable_view");
                    int index = ViewTraverser.getViewPosition(customPanel,this);
                    customPanel.addView(linearLayout,index);
                }
            } catch (Exception e)
            {
                // Clearing the text also fires the generic watcher, so the observer sees the
                // reset.
                setText(null);
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        FilesFragment.addSuffix("epic");
        Intent intent = new Intent(getContext(), FileChoose.class);
        FileChooseType.File.attachTo(intent, "data");
        getContext().startActivity(intent);
    }

    /**
     * For CODE_EDITOR this returns the code field, which can differ from the text and is null
     * until set. Other types return the text plus the unit, so "16" with unit "dp" gives "16dp";
     * without a unit the text alone is returned.
     */
    public String getValue() {
        if (getType() == handlerType.CODE_EDITOR)
            return  code;
        return this.getText() != null ? (this.getText().toString()+(this.unit==null?"":this.unit)) : null;
    }

    /**
     * Parses values such as "16dp" or "-8sp": group 1 is the integer and group 2 the suffix. The
     * match is case-sensitive and takes integers only, so "16DP" and "1.5dp" fail and are stored
     * as plain text. A matched suffix sets the number as text and the suffix as unit. If the wheel
     * already exists it is moved; otherwise setupUnitSelector scrolls to the stored unit later.
     */
    public void setValue(String value) {
        Pattern pattern = Pattern.compile("(-?\\d+)(dp|sp|px|pt|in|mm)?");
        Matcher matcher = pattern.matcher(value);
        if (matcher.matches()) {
            String unitSuffix = matcher.group(2);
            // A bare integer without a suffix falls through and is stored as plain text, leaving
            // the current unit as it was, so it may have any number of digits.
            if (unitSuffix != null) {
                // Group 1 matched an optional minus and one or more digits, so it is never null here.
                int numericValue = Integer.parseInt(Objects.requireNonNull(matcher.group(1)));
                // The number is parsed and formatted again, which drops leading zeros, so "007dp"
                // is shown as 7.
                this.setText(String.valueOf(numericValue));
                // The cases cover every suffix the pattern allows, so a matched suffix always
                // becomes the unit.
                switch (unitSuffix.toLowerCase()) {
                    case "dp":
                    case "pt":
                    case "in":
                    case "mm":
                    case "px":
                    case "sp": {
                        this.unit = unitSuffix.toLowerCase();
                        if (recyclerViewUnits != null) {
                            scrollToUnit(unitSuffix.toUpperCase());
                        }
                        break;
                    }
                }
                return;
            }
        }
        // Values that do not match, and bare integers, are shown unchanged, and for CODE_EDITOR
        // they also become the code. A value with a unit suffix returns above and never reaches
        // this point.
        this.setText(value);
        if (this.getType() == handlerType.CODE_EDITOR)
        {
            this.code = value;
        }
    }

    /**
     * Changes only the text color; unlike the Color watcher it neither changes the text nor
     * notifies the observer.
     */
    public void setColor(int color) {
        this.setTextColor(color);
    }

    /**
     * True when any of the four compound drawables (left, top, right, bottom) is set. init calls
     * it after applying the icons to choose between icon-tap and whole-field handling.
     */
    private boolean hasDrawables() {
        Drawable[] drawables = getCompoundDrawables();
        boolean hasDrawable = false;
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                hasDrawable = true;
                break;
            }
        }
        return hasDrawable;
    }

    /**
     * Applies the same check to any EditText, using its four compound drawables.
     */
    public static boolean hasDrawables(EditText editText) {
        Drawable[] drawables = editText.getCompoundDrawables();
        boolean hasDrawable = false;
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                hasDrawable = true;
                break;
            }
        }
        return hasDrawable;
    }

    /**
     * While maxLines is above 1, each touch asks the parent not to intercept, so a scrolling
     * parent does not take drags meant for the text. Single-line fields pass events through
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getMaxLines() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * True only for text of the form "File:" followed by a path that exists. substring(5) drops
     * the five-character prefix, so "File:/x/a.zip" checks "/x/a.zip". Empty or other text gives
     * false.
     */
    public boolean isFile() {
        if(getText()==null)
            return false;
        String text = getText().toString();
        if (text.startsWith("File:")) {
            String filePath = text.substring(5);
            File file = new File(filePath);
            return file.exists();
        }
        return false;
    }

    /**
     * Unlike isFile, this does not check that the file exists. It returns null when the "File:"
     * prefix is missing.
     */
    public File getFile() {
        if(getText()==null)
            return null;
        String text = getText().toString();
        if (text.startsWith("File:")) {
            String filePath = text.substring(5);
            return new File(filePath);
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the vertical unit wheel. A snap helper settles items after flings. A selection stores
     * the unit in lower case and notifies the observer, and a unit stored earlier is scrolled into
     * view. Called once, right after recyclerViewUnits is assigned.
     */
    private void setupUnitSelector() {
        recyclerViewUnits.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerViewUnits);

        unitAdapter = new UnitAdapter(units, unit -> {
            this.unit = unit.toLowerCase();
            if(this.observer!=null)
                observer.onStateChanged();
        });
        recyclerViewUnits.setAdapter(unitAdapter);
        // A unit set by setValue before the wheel existed, such as "dp" from a Value attribute of
        // "16dp", is shown now; scrollToUnit upper-cases it.
        if(unit!=null) {
            scrollToUnit(unit);
        }

        recyclerViewUnits.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a settled scroll counts, so passing positions during a fling do not change
                // the unit.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // the unit in the middle of the visible range becomes the selection
                        int firstVisible = layoutManager.findFirstVisibleItemPosition();
                        int lastVisible = layoutManager.findLastVisibleItemPosition();
                        // With items 1 to 3 visible the center is 2, which is SP; with 0 to 4
                        // visible it is also 2.
                        int center = (firstVisible + lastVisible) / 2;

                        // With no visible items both positions are RecyclerView.NO_POSITION, -1,
                        // which gives a center of -1 that this check rejects.
                        if (center >= 0 && center < units.length) {
                            int oldPosition = unitAdapter.selectedPosition;
                            unitAdapter.selectedPosition = center;
                            // Both the old and the new row are rebound, so the highlight moves.
                            unitAdapter.notifyItemChanged(oldPosition);
                            unitAdapter.notifyItemChanged(center);

                            if (unitAdapter.listener != null) {
                                unitAdapter.listener.onUnitSelected(units[center]);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps a unit name in any case to its wheel index, for example "sp" to 2, and ignores unknown
     * names. The scroll is posted so it runs after the list has laid out, and it puts the item at
     * the top with offset 0 and moves the highlight. It does not call the listener, so the unit
     * field stays as the caller set it.
     */
    private void scrollToUnit(String unit) {
        String upperCaseUnit = unit.toUpperCase();
        int position = -1;

        for (int i = 0; i < units.length; i++) {
            if (units[i].equals(upperCaseUnit)) {
                position = i;
                break;
            }
        }

        if (position != -1) {
            final int finalPosition = position;
            recyclerViewUnits.post(() -> {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewUnits.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(finalPosition, 0);
                    int oldPosition = unitAdapter.selectedPosition;
                    unitAdapter.selectedPosition = finalPosition;
                    unitAdapter.notifyItemChanged(oldPosition);
                    unitAdapter.notifyItemChanged(finalPosition);
                }
            });
        }
    }

    /**
     * Lists the unit names and marks one through the row's selected state. CustomInput changes the
     * position from outside and also fires the listener; taps on rows do neither.
     */
    public static class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.UnitViewHolder> {

        public interface OnUnitSelectedListener {
            void onUnitSelected(String unit);
        }

        private final String[] units;
        /**
         * Starts at 0, so DP is highlighted before any selection, even though CustomInput.unit is
         * still null.
         */
        private int selectedPosition = 0;
        private final OnUnitSelectedListener listener;

        public UnitAdapter(String[] units, OnUnitSelectedListener listener) {
            this.units = units;
            this.listener = listener;
        }

        @NonNull
        @Override
        public UnitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached; the RecyclerView
            // attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dimension_unit, parent, false);
            return new UnitViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull UnitViewHolder holder, int position) {
            holder.bind(units[position], position == selectedPosition);
        }

        @Override
        public int getItemCount() {
            return units.length;
        }

        class UnitViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            UnitViewHolder(@NonNull View itemView) {
                super(itemView);
                // The root of the item_dimension_unit layout must be a TextView, because the
                // holder casts it directly.
                textView = (TextView) itemView;
            }

            /**
             * Runs on every bind, so a recycled row gets fresh text and selected state, and any
             * click listener it had is cleared.
             */
            void bind(String unit, boolean isSelected) {
                textView.setText(unit);
                textView.setSelected(isSelected);
                textView.setOnClickListener(null);
            }
        }
    }

    /**
     * Maps the numeric Type attribute codes 0 to 17 to the picker behaviors that init switches on.
     */
    public enum handlerType {
        None(0), Color(1), HOUR_OF_DAY_TIME(2), DATE_TIME(3), FILE_DATA(4), SELECT_ACTIVITY_SINGLE_INFO(5), SELECT_ACTIVITY_MULTI_INFO(6), SELECT_CLASS_SINGLE_INFO(7), SELECT_CLASS_MULTI_INFO(8), SELECT_CLASS_METHOD_SINGLE_INFO(9), SELECT_CLASS_METHOD_MULTI_INFO(10), SELECT_CLOUD_APP_INFO(11), SELECT_NOT_NETWORK_CONFIG(12), SELECT_PLUGIN_FILE_DATA(13), SELECT_DEX_FILE_DATA(14),SELECT_ZIP_FILE_DATA(15) ,SELECT_DICT_FILE_DATA(16),CODE_EDITOR(17);
        private final int type;

        handlerType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Searches the constants by code and returns None for an unknown code, so getType(9) is
         * SELECT_CLASS_METHOD_SINGLE_INFO and getType(99) is None.
         */
        public static handlerType getType(int type) {
            return Arrays.stream(handlerType.values()).filter(value -> value.getType() == type).findFirst().orElse(None);
        }

        /**
         * Matches the exact, case-sensitive constant name, so "Color" resolves and "COLOR" gives
         * None.
         */
        public static handlerType getType(String name) {
            return Arrays.stream(handlerType.values()).filter(value -> value.name().equals(name)).findFirst().orElse(None);
        }
    }
}
