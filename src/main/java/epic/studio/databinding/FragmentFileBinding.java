/*
 * Binds the fragment_file layout: a recycler view, a swipe-to-refresh container and a floating
 * search button inside a CoordinatorLayout root. Either inflate method builds the tree and hands
 * the root to bind. bind resolves each view by id and returns a binding only when all three exist,
 * or else throws an exception with the resource name of the first missing one. The private
 * constructor makes bind the single way to create a binding, so the fields are set together.
 */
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import epic.studio.R;

public final class FragmentFileBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final FloatingActionButton search;

  private FragmentFileBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView recycler,
      @NonNull SwipeRefreshLayout refresh, @NonNull FloatingActionButton search) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.refresh = refresh;
    this.search = search;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout's root with any parent's layout
    // params applied. Attaching is a separate step that requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Order matters for the error. For example, if refresh is missing, recycler was already found,
    // id holds R.id.refresh, and search is skipped.
    missingId: {
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.search;
      FloatingActionButton search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // The cast requires the root to be a CoordinatorLayout.
      return new FragmentFileBinding((CoordinatorLayout) rootView, recycler, refresh, search);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
