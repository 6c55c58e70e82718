/*
 * Binds the dialog_progress layout: a button, a ContentLoadingProgressBar and two text views, each
 * in a public final field. The two inflate overloads inflate the layout and hand its root to bind.
 * bind looks up all four children in order and either returns a binding that holds every one or
 * throws a NullPointerException naming the first absent id.
 */
package epic.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import epic.studio.R;

public final class DialogProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton cancel;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final AppCompatTextView progressMsg;

  @NonNull
  public final AppCompatTextView progressTitle;

  /**
   * Private; reached only from bind with every view already checked for null.
   */
  private DialogProgressBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton cancel,
      @NonNull ContentLoadingProgressBar progressBar, @NonNull AppCompatTextView progressMsg,
      @NonNull AppCompatTextView progressTitle) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.progressBar = progressBar;
    this.progressMsg = progressMsg;
    this.progressTitle = progressTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root for bind, while the parent still
    // determines its LayoutParams.
    View root = inflater.inflate(R.layout.dialog_progress, parent, false);
    // When true, a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Any failed lookup leaves this block and falls to the throw below; the return is reached only
    // when all four views exist.
    missingId: {
      // The first missing view in this order is the one reported: with progress_msg and
      // progress_title both absent, the message names progress_msg.
      id = R.id.cancel;
      AppCompatButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ContentLoadingProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_msg;
      AppCompatTextView progressMsg = ViewBindings.findChildViewById(rootView, id);
      if (progressMsg == null) {
        break missingId;
      }

      id = R.id.progress_title;
      AppCompatTextView progressTitle = ViewBindings.findChildViewById(rootView, id);
      if (progressTitle == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; otherwise ClassCastException.
      return new DialogProgressBinding((LinearLayout) rootView, cancel, progressBar, progressMsg,
          progressTitle);
    }
    // Maps the recorded int id to its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
