package epic.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import epic.studio.R;

/**
 * Holds the app list and its swipe-to-refresh wrapper of the fragment_soft_manager layout.
 */
public final class FragmentSoftManagerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SwipeRefreshLayout refresh;

  /**
   * Private, so every instance comes from bind, which has already found each view.
   */
  private FragmentSoftManagerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView recycler, @NonNull SwipeRefreshLayout refresh) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoftManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root's layout_* attributes have no parent to resolve against and
    // are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoftManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so layout params come from the parent; attaching happens below only on
    // request.
    View root = inflater.inflate(R.layout.fragment_soft_manager, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere; only views below rootView are searched, never
   * rootView itself.
   */
  @NonNull
  public static FragmentSoftManagerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order; the first missing view breaks out and is the only one reported.
    missingId: {
      id = R.id.recycler;
      // The result is cast on assignment, so a view of another class under this id throws
      // ClassCastException.
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root; another root type throws ClassCastException.
      return new FragmentSoftManagerBinding((CoordinatorLayout) rootView, recycler, refresh);
    }
    // The numeric id is mapped back to its resource name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, not as a resource error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
