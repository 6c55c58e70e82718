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

/**
 * Holds the create and import buttons, list and swipe-to-refresh wrapper of the fragment_signer
 * layout.
 */
public final class FragmentSignerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton add;

  @NonNull
  public final FloatingActionButton jksImport;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SwipeRefreshLayout refresh;

  /**
   * Private so that only bind, after all four lookups succeed, can create an instance. add and
   * jksImport share a type, so swapped arguments still compile.
   */
  private FragmentSignerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton add, @NonNull FloatingActionButton jksImport,
      @NonNull RecyclerView recycler, @NonNull SwipeRefreshLayout refresh) {
    this.rootView = rootView;
    this.add = add;
    this.jksImport = jksImport;
    this.recycler = recycler;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params come from a parent and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so layout params come from the parent; attaching happens below only on
    // request.
    View root = inflater.inflate(R.layout.fragment_signer, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any inflated view with these ids and a CoordinatorLayout root, not only the result of
   * inflate.
   */
  @NonNull
  public static FragmentSignerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order; the first missing view breaks out and is the only one reported.
    missingId: {
      id = R.id.add;
      FloatingActionButton add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      // The id jks_import is snake_case while the field is jksImport.
      id = R.id.jks_import;
      FloatingActionButton jksImport = ViewBindings.findChildViewById(rootView, id);
      if (jksImport == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // refresh is checked last, so a layout missing both recycler and refresh reports only
      // recycler.
      id = R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root; another root type throws ClassCastException.
      return new FragmentSignerBinding((CoordinatorLayout) rootView, add, jksImport, recycler,
          refresh);
    }
    // The numeric id is mapped back to its resource name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers catching by type see a missing view as NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
