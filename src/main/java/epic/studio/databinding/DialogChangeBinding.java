/*
 * Binds the dialog_change form: three text input fields, a captcha input wrapper and a change
 * button, each found once by id and kept as a final field. inflate creates the layout and hands it
 * to bind, which either returns a full binding or throws, naming the first absent view. getRoot
 * returns the LinearLayout the dialog displays.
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
import com.google.android.material.textfield.TextInputLayout;

import epic.studio.R;

@SuppressWarnings("ALL")
public final class DialogChangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the three password fields, this holds the TextInputLayout wrapper, not the edit field
   * inside it, so its text has to be reached through the wrapper's inner EditText.
   */
  @NonNull
  public final TextInputLayout captcha;

  @NonNull
  public final AppCompatButton change;

  /**
   * oldPassword and oldPassword2 are distinct views with distinct ids; nothing in this class
   * compares or links them.
   */
  @NonNull
  public final TextInputEditText oldPassword;

  @NonNull
  public final TextInputEditText oldPassword2;

  @NonNull
  public final TextInputEditText srcPassword;

  private DialogChangeBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout captcha,
      @NonNull AppCompatButton change, @NonNull TextInputEditText oldPassword,
      @NonNull TextInputEditText oldPassword2, @NonNull TextInputEditText srcPassword) {
    this.rootView = rootView;
    this.captcha = captcha;
    this.change = change;
    this.oldPassword = oldPassword;
    this.oldPassword2 = oldPassword2;
    this.srcPassword = srcPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. addView below does that only on request and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is reported.
    int id;
    missingId: {
      id = R.id.captcha;
      TextInputLayout captcha = ViewBindings.findChildViewById(rootView, id);
      if (captcha == null) {
        break missingId;
      }

      id = R.id.change;
      AppCompatButton change = ViewBindings.findChildViewById(rootView, id);
      if (change == null) {
        break missingId;
      }

      id = R.id.old_password;
      TextInputEditText oldPassword = ViewBindings.findChildViewById(rootView, id);
      if (oldPassword == null) {
        break missingId;
      }

      // Looked up after old_password, so if both are absent, only old_password appears in the
      // error.
      id = R.id.old_password2;
      TextInputEditText oldPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (oldPassword2 == null) {
        break missingId;
      }

      id = R.id.src_password;
      TextInputEditText srcPassword = ViewBindings.findChildViewById(rootView, id);
      if (srcPassword == null) {
        break missingId;
      }

      // Every field is now non-null; the cast to LinearLayout still fails for a different root
      // element.
      return new DialogChangeBinding((LinearLayout) rootView, captcha, change, oldPassword,
          oldPassword2, srcPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
