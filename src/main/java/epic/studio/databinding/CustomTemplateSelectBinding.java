/*
 * Gives typed access to the three child views of the custom_template_select layout, each found
 * once and kept as a final field. Both inflate overloads end in bind, which can also wrap a view
 * inflated elsewhere. getRoot hands back the outer LinearLayout to show or add to a parent.
 */
package epic.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import epic.studio.R;

@SuppressWarnings("ALL")
public final class CustomTemplateSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AppCompatImageButton help;

  @NonNull
  public final AppCompatSpinner spinner;

  /**
   * Private, so each instance comes out of bind only after every view has passed the null check.
   */
  private CustomTemplateSelectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull AppCompatImageButton help,
      @NonNull AppCompatSpinner spinner) {
    this.rootView = rootView;
    this.container = container;
    this.help = help;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTemplateSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTemplateSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies layout parameters here. The view
    // is added on the next lines when requested, and attachToParent true with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.custom_template_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTemplateSelectBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is reported.
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.help;
      AppCompatImageButton help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }

      id = R.id.spinner;
      AppCompatSpinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // The cast expects the layout's top element to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new CustomTemplateSelectBinding((LinearLayout) rootView, container, help, spinner);
    }
    // Only a break reaches here, so id is the last lookup tried. With help absent, the message
    // ends with the help entry in the package:id/help form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
