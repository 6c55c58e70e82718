/*
 * Holds typed references to the views of the dialog_search layout. Both inflate methods build the
 * view tree from that layout and pass its root to bind, which looks up the search button and the
 * text field by id. bind either returns a binding that keeps the root and both views, or throws an
 * exception naming the first id it could not find. The constructor is private, so every instance
 * is created through bind.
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

public final class DialogSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton search;

  @NonNull
  public final TextInputEditText searchText;

  private DialogSearchBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton search,
      @NonNull TextInputEditText searchText) {
    this.rootView = rootView;
    this.search = search;
    this.searchText = searchText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot set to false lets a non-null parent supply layout params while
    // still returning the layout's own root. Attaching, if asked for, happens on the next line and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.search;
      AppCompatButton search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.search_text;
      TextInputEditText searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      // This line is reached only when both lookups found a view. The layout's root must be a
      // LinearLayout or this cast fails.
      return new DialogSearchBinding((LinearLayout) rootView, search, searchText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
