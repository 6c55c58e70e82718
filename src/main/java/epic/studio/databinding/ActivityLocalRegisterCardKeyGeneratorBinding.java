package epic.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import epic.studio.R;

/**
 * Binding for activity_local_register_card_key_generator: the toolbar, three input fields and the
 * generate button.
 */
public final class ActivityLocalRegisterCardKeyGeneratorBinding implements ViewBinding {
  /**
   * The root stays private and is reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText expiryDate;

  @NonNull
  public final AppCompatButton generateCardKey;

  @NonNull
  public final TextInputEditText machineCode;

  @NonNull
  public final TextInputEditText secretKey;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Three arguments share the type TextInputEditText, so swapping expiryDate, machineCode or
   * secretKey still compiles and silently binds the wrong field.
   */
  private ActivityLocalRegisterCardKeyGeneratorBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText expiryDate, @NonNull AppCompatButton generateCardKey,
      @NonNull TextInputEditText machineCode, @NonNull TextInputEditText secretKey,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.expiryDate = expiryDate;
    this.generateCardKey = generateCardKey;
    this.machineCode = machineCode;
    this.secretKey = secretKey;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocalRegisterCardKeyGeneratorBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root is detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocalRegisterCardKeyGeneratorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind sees the view tree before any addView call.
    View root = inflater.inflate(R.layout.activity_local_register_card_key_generator, parent,
        false);
    if (attachToParent) {
      // Throws a NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any inflated view with these five ids and a LinearLayout root, not only the result of
   * inflate.
   */
  @NonNull
  public static ActivityLocalRegisterCardKeyGeneratorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Each required view is looked up in turn; the first one missing is reported.
    missingId: {
      // These ids are camelCase and match the field names one to one.
      id = R.id.expiryDate;
      TextInputEditText expiryDate = ViewBindings.findChildViewById(rootView, id);
      if (expiryDate == null) {
        break missingId;
      }

      id = R.id.generateCardKey;
      AppCompatButton generateCardKey = ViewBindings.findChildViewById(rootView, id);
      if (generateCardKey == null) {
        break missingId;
      }

      id = R.id.machineCode;
      TextInputEditText machineCode = ViewBindings.findChildViewById(rootView, id);
      if (machineCode == null) {
        break missingId;
      }

      // secretKey is checked after machineCode, so a layout missing both reports only machineCode.
      id = R.id.secretKey;
      TextInputEditText secretKey = ViewBindings.findChildViewById(rootView, id);
      if (secretKey == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast depends on the layout root being a LinearLayout.
      return new ActivityLocalRegisterCardKeyGeneratorBinding((LinearLayout) rootView, expiryDate,
          generateCardKey, machineCode, secretKey, toolbar);
    }
    // Builds the readable name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is thrown as NullPointerException, so callers catching by type must expect
    // that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
