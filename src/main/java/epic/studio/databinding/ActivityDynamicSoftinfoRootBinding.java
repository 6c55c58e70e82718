package epic.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import epic.studio.R;

/**
 * Holds the toolbar and the container that receives a parsed server layout in
 * activity_dynamic_softinfo_root (the app detail screen).
 */
public final class ActivityDynamicSoftinfoRootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind is the only path that creates an instance, and it runs only after both lookups
   * succeed.
   */
  private ActivityDynamicSoftinfoRootBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDynamicSoftinfoRootBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDynamicSoftinfoRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind sees the view tree before any addView call.
    View root = inflater.inflate(R.layout.activity_dynamic_softinfo_root, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any inflated view carrying these ids with a LinearLayout root, whether or not it came
   * from inflate.
   */
  @NonNull
  public static ActivityDynamicSoftinfoRootBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Each required view is looked up in turn; the first one missing is reported.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // container is searched first, so when both views are absent the error names container
      // alone.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast depends on the layout root being a LinearLayout.
      return new ActivityDynamicSoftinfoRootBinding((LinearLayout) rootView, container, toolbar);
    }
    // Builds the readable name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException rather than a state or resource exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
