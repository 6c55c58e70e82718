/*
 * Binds the views of the dialog_editor_card_info layout: a button, two text views, a seek bar, two
 * text inputs, a spinner and a SwitchMaterial, each held in a public final field. Both inflate
 * overloads inflate the layout and pass its root to bind. bind fetches all eight children by id
 * and builds the object only when every one exists; otherwise it throws with the name of the first
 * missing id. Callers can read the fields right after construction without null checks.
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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;

import epic.studio.R;

public final class DialogEditorCardInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton Next;

  @NonNull
  public final AppCompatTextView card;

  @NonNull
  public final SeekBar cardValue;

  @NonNull
  public final AppCompatTextView cardValueText;

  @NonNull
  public final TextInputEditText mac;

  @NonNull
  public final TextInputEditText mark;

  @NonNull
  public final AppCompatSpinner type;

  @NonNull
  public final SwitchMaterial usable;

  /**
   * Reached only from bind once all eight lookups have succeeded.
   */
  private DialogEditorCardInfoBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton Next,
      @NonNull AppCompatTextView card, @NonNull SeekBar cardValue,
      @NonNull AppCompatTextView cardValueText, @NonNull TextInputEditText mac,
      @NonNull TextInputEditText mark, @NonNull AppCompatSpinner type,
      @NonNull SwitchMaterial usable) {
    this.rootView = rootView;
    this.Next = Next;
    this.card = card;
    this.cardValue = cardValue;
    this.cardValueText = cardValueText;
    this.mac = mac;
    this.mark = mark;
    this.type = type;
    this.usable = usable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditorCardInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditorCardInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, not the parent; the parent
    // still supplies LayoutParams.
    View root = inflater.inflate(R.layout.dialog_editor_card_info, parent, false);
    // A true flag with a null parent ends in a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditorCardInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Every null result jumps past the return to the throw below, so no partly filled binding is
    // ever built.
    missingId: {
      // The first lookup that fails decides the message; with both mac and usable absent, the
      // error names mac because it is checked earlier.
      id = R.id.Next;
      AppCompatButton Next = ViewBindings.findChildViewById(rootView, id);
      if (Next == null) {
        break missingId;
      }

      id = R.id.card;
      AppCompatTextView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.card_value;
      SeekBar cardValue = ViewBindings.findChildViewById(rootView, id);
      if (cardValue == null) {
        break missingId;
      }

      id = R.id.card_value_text;
      AppCompatTextView cardValueText = ViewBindings.findChildViewById(rootView, id);
      if (cardValueText == null) {
        break missingId;
      }

      id = R.id.mac;
      TextInputEditText mac = ViewBindings.findChildViewById(rootView, id);
      if (mac == null) {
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

      id = R.id.usable;
      SwitchMaterial usable = ViewBindings.findChildViewById(rootView, id);
      if (usable == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new DialogEditorCardInfoBinding((LinearLayout) rootView, Next, card, cardValue,
          cardValueText, mac, mark, type, usable);
    }
    // Converts the int id left by the failing lookup into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
