/*
 * Binds the views of the dialog_create_verify_card layout into one object whose public final
 * fields give typed access to a button, a seek bar and its label, three spinners, four text inputs
 * and a nested LinearLayout. Both inflate methods end in bind, and a caller that already has the
 * inflated view can call bind directly. bind looks up every required child by id in a fixed order
 * and either builds the object from all of them or throws. A constructed instance therefore never
 * holds a null field.
 */
package epic.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import epic.studio.R;

public final class DialogCreateVerifyCardBinding implements ViewBinding {
  /**
   * Root of the layout, private and exposed only through getRoot; it is the view the lookups in
   * bind searched beneath.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton Next;

  @NonNull
  public final LinearLayout cardCustomFormatLayout;

  @NonNull
  public final SeekBar cardLength;

  @NonNull
  public final AppCompatTextView cardLengthText;

  @NonNull
  public final TextInputEditText cardPrefix;

  @NonNull
  public final TextInputEditText createCount;

  @NonNull
  public final AppCompatSpinner format;

  @NonNull
  public final AppCompatSpinner generateFormat;

  @NonNull
  public final TextInputEditText mark;

  @NonNull
  public final AppCompatSpinner type;

  @NonNull
  public final TextInputEditText value;

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null.
   */
  private DialogCreateVerifyCardBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton Next, @NonNull LinearLayout cardCustomFormatLayout,
      @NonNull SeekBar cardLength, @NonNull AppCompatTextView cardLengthText,
      @NonNull TextInputEditText cardPrefix, @NonNull TextInputEditText createCount,
      @NonNull AppCompatSpinner format, @NonNull AppCompatSpinner generateFormat,
      @NonNull TextInputEditText mark, @NonNull AppCompatSpinner type,
      @NonNull TextInputEditText value) {
    this.rootView = rootView;
    this.Next = Next;
    this.cardCustomFormatLayout = cardCustomFormatLayout;
    this.cardLength = cardLength;
    this.cardLengthText = cardLengthText;
    this.cardPrefix = cardPrefix;
    this.createCount = createCount;
    this.format = format;
    this.generateFormat = generateFormat;
    this.mark = mark;
    this.type = type;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateVerifyCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateVerifyCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams for the root. attachToRoot
    // is false so the call returns the layout's own root, which bind needs, rather than the
    // parent; attaching happens by hand below.
    View root = inflater.inflate(R.layout.dialog_create_verify_card, parent, false);
    // When attachToParent is true the parent must not be null, or addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateVerifyCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // A failed lookup breaks out of this labeled block and falls through to the throw after it;
    // only the path where all eleven views are found reaches the return.
    missingId: {
      // Because lookups run in this order, the error names the first absent view: if card_length
      // and mark are both missing, id still holds card_length when the break fires.
      id = R.id.Next;
      AppCompatButton Next = ViewBindings.findChildViewById(rootView, id);
      if (Next == null) {
        break missingId;
      }

      id = R.id.card_custom_format_layout;
      LinearLayout cardCustomFormatLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardCustomFormatLayout == null) {
        break missingId;
      }

      id = R.id.card_length;
      SeekBar cardLength = ViewBindings.findChildViewById(rootView, id);
      if (cardLength == null) {
        break missingId;
      }

      id = R.id.card_length_text;
      AppCompatTextView cardLengthText = ViewBindings.findChildViewById(rootView, id);
      if (cardLengthText == null) {
        break missingId;
      }

      id = R.id.card_prefix;
      TextInputEditText cardPrefix = ViewBindings.findChildViewById(rootView, id);
      if (cardPrefix == null) {
        break missingId;
      }

      id = R.id.create_count;
      TextInputEditText createCount = ViewBindings.findChildViewById(rootView, id);
      if (createCount == null) {
        break missingId;
      }

      id = R.id.format;
      AppCompatSpinner format = ViewBindings.findChildViewById(rootView, id);
      if (format == null) {
        break missingId;
      }

      id = R.id.generate_format;
      AppCompatSpinner generateFormat = ViewBindings.findChildViewById(rootView, id);
      if (generateFormat == null) {
        break missingId;
      }

      id = R.id.mark;
      TextInputEditText mark = ViewBindings.findChildViewById(rootView, id);
      if (mark == null) {
        break missingId;
      }

      id = R.id.type;
      AppCompatSpinner type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.value;
      TextInputEditText value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout; any other root type raises
      // ClassCastException here even though every child was found.
      return new DialogCreateVerifyCardBinding((LinearLayout) rootView, Next,
          cardCustomFormatLayout, cardLength, cardLengthText, cardPrefix, createCount, format,
          generateFormat, mark, type, value);
    }
    // getResourceName turns the recorded int id into its full package:type/entry name so the
    // message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
