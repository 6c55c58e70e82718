/*
 * Binds the dialog_pay layout, exposing one text input and one button as public final fields. The
 * inflate methods inflate the layout and pass its root to bind. bind builds the object only if
 * both children are found, and otherwise throws naming the missing id.
 */
package epic.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import epic.studio.R;

public final class DialogPayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText card;

  @NonNull
  public final AppCompatButton pay;

  /**
   * Private; bind calls it once both views are known to be non-null.
   */
  private DialogPayBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText card,
      @NonNull AppCompatButton pay) {
    this.rootView = rootView;
    this.card = card;
    this.pay = pay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root, not the parent, is returned because attachToRoot is false; the parent only
    // supplies LayoutParams.
    View root = inflater.inflate(R.layout.dialog_pay, parent, false);
    // Needs a non-null parent when this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPayBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // If card is missing the break fires before pay is ever looked up, so the message names card.
    missingId: {
      id = R.id.card;
      TextInputEditText card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.pay;
      AppCompatButton pay = ViewBindings.findChildViewById(rootView, id);
      if (pay == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new DialogPayBinding((LinearLayout) rootView, card, pay);
    }
    // Turns the failing int id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
