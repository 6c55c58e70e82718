/*
 * Gives typed access to the views of the dialog_swap_soft layout: a button and two text fields for
 * an email and a username. inflate creates the tree from that layout and hands its root to bind.
 * bind finds each view by id and returns a binding holding the root and all three views. If any
 * view is absent, bind throws an exception carrying that view's resource name. Because the
 * constructor is private, no binding can exist with a view left out.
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

public final class DialogSwapSoftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton swap;

  @NonNull
  public final TextInputEditText swapEmail;

  @NonNull
  public final TextInputEditText swapUsername;

  private DialogSwapSoftBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton swap,
      @NonNull TextInputEditText swapEmail, @NonNull TextInputEditText swapUsername) {
    this.rootView = rootView;
    this.swap = swap;
    this.swapEmail = swapEmail;
    this.swapUsername = swapUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSwapSoftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSwapSoftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so its own root comes back even when a parent is
    // given for layout params. When attachToParent is true, parent must not be null, because it is
    // used directly on the next line.
    View root = inflater.inflate(R.layout.dialog_swap_soft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSwapSoftBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order. A missing swap button ends the search before either text field
    // is checked, so the error names only the first absent id.
    missingId: {
      id = R.id.swap;
      AppCompatButton swap = ViewBindings.findChildViewById(rootView, id);
      if (swap == null) {
        break missingId;
      }

      id = R.id.swap_email;
      TextInputEditText swapEmail = ViewBindings.findChildViewById(rootView, id);
      if (swapEmail == null) {
        break missingId;
      }

      id = R.id.swap_username;
      TextInputEditText swapUsername = ViewBindings.findChildViewById(rootView, id);
      if (swapUsername == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout.
      return new DialogSwapSoftBinding((LinearLayout) rootView, swap, swapEmail, swapUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
