/*
 * Binds the dialog_forget layout, exposing one button and two text inputs as public final fields.
 * The inflate methods inflate the layout and hand its root to bind. bind finds all three children
 * or throws a NullPointerException naming the first one absent.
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

public final class DialogForgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton forget;

  @NonNull
  public final TextInputEditText forgetEmail;

  @NonNull
  public final TextInputEditText forgetUsername;

  /**
   * Private; bind calls it only after confirming all three views exist.
   */
  private DialogForgetBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton forget,
      @NonNull TextInputEditText forgetEmail, @NonNull TextInputEditText forgetUsername) {
    this.rootView = rootView;
    this.forget = forget;
    this.forgetEmail = forgetEmail;
    this.forgetUsername = forgetUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogForgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogForgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false keeps the returned view the layout root while
    // still giving it LayoutParams from that parent.
    View root = inflater.inflate(R.layout.dialog_forget, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogForgetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Breaking out skips the return and reaches the throw, so bind either returns a complete
    // binding or throws.
    missingId: {
      id = R.id.forget;
      AppCompatButton forget = ViewBindings.findChildViewById(rootView, id);
      if (forget == null) {
        break missingId;
      }

      id = R.id.forget_email;
      TextInputEditText forgetEmail = ViewBindings.findChildViewById(rootView, id);
      if (forgetEmail == null) {
        break missingId;
      }

      id = R.id.forget_username;
      TextInputEditText forgetUsername = ViewBindings.findChildViewById(rootView, id);
      if (forgetUsername == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a LinearLayout.
      return new DialogForgetBinding((LinearLayout) rootView, forget, forgetEmail, forgetUsername);
    }
    // The id of the failed lookup is turned into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
