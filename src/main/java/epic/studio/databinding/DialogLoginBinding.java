/*
 * Binds the dialog_login layout: two text views, a button and two text inputs, each exposed as a
 * public final field. Both inflate overloads route through bind, which checks the five children in
 * a fixed order. If all are present it wraps them with the LinearLayout root; if any is absent it
 * throws naming that view's id. A returned instance therefore never has a null field.
 */
package epic.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import epic.studio.R;

public final class DialogLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView forget;

  @NonNull
  public final AppCompatButton login;

  @NonNull
  public final TextInputEditText loginPassword;

  @NonNull
  public final TextInputEditText loginUsername;

  @NonNull
  public final AppCompatTextView register;

  /**
   * Only bind constructs instances, after each argument has passed its null check.
   */
  private DialogLoginBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView forget,
      @NonNull AppCompatButton login, @NonNull TextInputEditText loginPassword,
      @NonNull TextInputEditText loginUsername, @NonNull AppCompatTextView register) {
    this.rootView = rootView;
    this.forget = forget;
    this.login = login;
    this.loginPassword = loginPassword;
    this.loginUsername = loginUsername;
    this.register = register;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root comes back for bind; the parent is used only for
    // LayoutParams here.
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    // attachToParent true with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Each break leaves the block without reaching the return, so control goes to the throw after
    // it.
    missingId: {
      // Order matters for the message: if forget and register are both missing, forget is reported
      // because it is looked up first.
      id = R.id.forget;
      AppCompatTextView forget = ViewBindings.findChildViewById(rootView, id);
      if (forget == null) {
        break missingId;
      }

      id = R.id.login;
      AppCompatButton login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_password;
      TextInputEditText loginPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.login_username;
      TextInputEditText loginUsername = ViewBindings.findChildViewById(rootView, id);
      if (loginUsername == null) {
        break missingId;
      }

      id = R.id.register;
      AppCompatTextView register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      // Casting assumes the layout's root is a LinearLayout; another type throws
      // ClassCastException.
      return new DialogLoginBinding((LinearLayout) rootView, forget, login, loginPassword,
          loginUsername, register);
    }
    // Resolves the int id of the failed lookup to its resource name so the exception identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
