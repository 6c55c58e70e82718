/*
 * Binds the dialog_reg layout: an image view, a button and five text inputs, each held in a public
 * final field. Both inflate overloads pass the inflated root to bind. bind resolves all seven
 * children by id in a fixed order and builds the object only if none is missing; otherwise it
 * throws naming the first absent one. A binding that exists therefore has no null fields.
 */
package epic.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import epic.studio.R;

public final class DialogRegBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView captcha;

  @NonNull
  public final TextInputEditText code;

  @NonNull
  public final AppCompatButton reg;

  @NonNull
  public final TextInputEditText regEmail;

  @NonNull
  public final TextInputEditText regPassword;

  @NonNull
  public final TextInputEditText regPassword2;

  @NonNull
  public final TextInputEditText regUsername;

  /**
   * Private, so instances come only from bind after all seven null checks pass.
   */
  private DialogRegBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView captcha,
      @NonNull TextInputEditText code, @NonNull AppCompatButton reg,
      @NonNull TextInputEditText regEmail, @NonNull TextInputEditText regPassword,
      @NonNull TextInputEditText regPassword2, @NonNull TextInputEditText regUsername) {
    this.rootView = rootView;
    this.captcha = captcha;
    this.code = code;
    this.reg = reg;
    this.regEmail = regEmail;
    this.regPassword = regPassword;
    this.regPassword2 = regPassword2;
    this.regUsername = regUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRegBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRegBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams; attachToRoot false keeps the returned view the
    // layout root.
    View root = inflater.inflate(R.layout.dialog_reg, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRegBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Breaking out jumps to the throw after the block; only full success reaches the return.
    missingId: {
      // Lookups follow this order, so if reg_password and reg_username are both missing, the
      // message names reg_password because id still holds it at the break.
      id = R.id.captcha;
      AppCompatImageView captcha = ViewBindings.findChildViewById(rootView, id);
      if (captcha == null) {
        break missingId;
      }

      id = R.id.code;
      TextInputEditText code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.reg;
      AppCompatButton reg = ViewBindings.findChildViewById(rootView, id);
      if (reg == null) {
        break missingId;
      }

      id = R.id.reg_email;
      TextInputEditText regEmail = ViewBindings.findChildViewById(rootView, id);
      if (regEmail == null) {
        break missingId;
      }

      id = R.id.reg_password;
      TextInputEditText regPassword = ViewBindings.findChildViewById(rootView, id);
      if (regPassword == null) {
        break missingId;
      }

      id = R.id.reg_password2;
      TextInputEditText regPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (regPassword2 == null) {
        break missingId;
      }

      id = R.id.reg_username;
      TextInputEditText regUsername = ViewBindings.findChildViewById(rootView, id);
      if (regUsername == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new DialogRegBinding((LinearLayout) rootView, captcha, code, reg, regEmail,
          regPassword, regPassword2, regUsername);
    }
    // Converts the int id left by the failing lookup into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
