package epic.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import epic.studio.R;

/**
 * Holds the tab strip and the ViewPager2 of the activity_file_choose layout.
 */
public final class ActivityFileChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * Private so that only bind, after finding tabs and viewpager, can build an instance.
   */
  private ActivityFileChooseBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabs,
      @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.tabs = tabs;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileChooseBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given layout params derived from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so layout params come from the parent; attaching happens below only on
    // request.
    View root = inflater.inflate(R.layout.activity_file_choose, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Any inflated view with these ids and a LinearLayout root can be bound, not only the result of
   * inflate.
   */
  @NonNull
  public static ActivityFileChooseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order; the first missing view breaks out and is the only one reported.
    missingId: {
      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // viewpager is checked after tabs, so a layout missing both reports only tabs.
      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root type throws ClassCastException.
      return new ActivityFileChooseBinding((LinearLayout) rootView, tabs, viewpager);
    }
    // The numeric id is mapped back to its resource name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers catching by type must expect NullPointerException for a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
