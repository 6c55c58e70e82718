/*
 * Binds the dialog_create_jks layout: a button field named Next and three text edit fields, all
 * resolved by id in bind and stored as non-null finals. The inflate overloads inflate the layout
 * and run bind on it, and getRoot returns the LinearLayout root.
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

@SuppressWarnings("ALL")
public final class DialogCreateJksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Named exactly like its layout id Next, capital letter included, and looked up through
   * R.id.Next.
   */
  @NonNull
  public final AppCompatButton Next;

  /**
   * Despite the Toggle suffix, all three fields are TextInputEditText edit fields, so they hold
   * text rather than an on/off state.
   */
  @NonNull
  public final TextInputEditText aliasPassToggle;

  @NonNull
  public final TextInputEditText aliasToggle;

  @NonNull
  public final TextInputEditText passwordToggle;

  private DialogCreateJksBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton Next,
      @NonNull TextInputEditText aliasPassToggle, @NonNull TextInputEditText aliasToggle,
      @NonNull TextInputEditText passwordToggle) {
    this.rootView = rootView;
    this.Next = Next;
    this.aliasPassToggle = aliasPassToggle;
    this.aliasToggle = aliasToggle;
    this.passwordToggle = passwordToggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateJksBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the result is unattached and has no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateJksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so the parent only shapes layout parameters here;
    // passing true with a null parent throws there.
    View root = inflater.inflate(R.layout.dialog_create_jks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateJksBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is reported.
    int id;
    missingId: {
      id = R.id.Next;
      AppCompatButton Next = ViewBindings.findChildViewById(rootView, id);
      if (Next == null) {
        break missingId;
      }

      id = R.id.alias_pass_toggle;
      TextInputEditText aliasPassToggle = ViewBindings.findChildViewById(rootView, id);
      if (aliasPassToggle == null) {
        break missingId;
      }

      id = R.id.alias_toggle;
      TextInputEditText aliasToggle = ViewBindings.findChildViewById(rootView, id);
      if (aliasToggle == null) {
        break missingId;
      }

      // Last check. If only this field is absent, the error names password_toggle, since every
      // earlier id was found.
      id = R.id.password_toggle;
      TextInputEditText passwordToggle = ViewBindings.findChildViewById(rootView, id);
      if (passwordToggle == null) {
        break missingId;
      }

      return new DialogCreateJksBinding((LinearLayout) rootView, Next, aliasPassToggle, aliasToggle,
          passwordToggle);
    }
    // Resolves the failing id to its package:id/name form, so the exception points at the layout
    // entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
