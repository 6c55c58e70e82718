/*
 * Binds the dialog_rule layout, exposing a button and a nested LinearLayout as public final
 * fields. Both inflate overloads end in bind, which finds the two children or throws naming the
 * missing id. The nested ruleRoot is a different view from the private rootView returned by
 * getRoot.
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

import epic.studio.R;

public final class DialogRuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton ruleNext;

  @NonNull
  public final LinearLayout ruleRoot;

  /**
   * Private; bind calls it only after both views are found.
   */
  private DialogRuleBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton ruleNext,
      @NonNull LinearLayout ruleRoot) {
    this.rootView = rootView;
    this.ruleNext = ruleNext;
    this.ruleRoot = ruleRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root comes back for bind; the parent supplies only
    // LayoutParams.
    View root = inflater.inflate(R.layout.dialog_rule, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRuleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.rule_next;
      AppCompatButton ruleNext = ViewBindings.findChildViewById(rootView, id);
      if (ruleNext == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches the root's children and their descendants but not
      // the root itself, so this id must sit on a view beneath the root.
      id = R.id.rule_root;
      LinearLayout ruleRoot = ViewBindings.findChildViewById(rootView, id);
      if (ruleRoot == null) {
        break missingId;
      }

      // Succeeds only if the root view is a LinearLayout; otherwise the cast throws.
      return new DialogRuleBinding((LinearLayout) rootView, ruleNext, ruleRoot);
    }
    // Turns the failing int id into its resource name so the exception identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
