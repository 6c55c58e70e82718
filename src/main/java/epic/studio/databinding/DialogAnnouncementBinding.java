/*
 * Holds the announcement dialog's views: a MarkdownView for the body plus cancel and ok buttons,
 * all found by bind and kept non-null. Either inflate overload builds the layout and passes it to
 * bind, and getRoot returns the LinearLayout a dialog shows.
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

import br.tiagohm.markdownview.MarkdownView;

import epic.studio.R;

@SuppressWarnings("ALL")
public final class DialogAnnouncementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton cancel;

  /**
   * Typed as the library's MarkdownView; if the layout declared another view class under this id,
   * the assignment in bind would fail with ClassCastException.
   */
  @NonNull
  public final MarkdownView markdown;

  @NonNull
  public final AppCompatButton ok;

  private DialogAnnouncementBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton cancel, @NonNull MarkdownView markdown, @NonNull AppCompatButton ok) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.markdown = markdown;
    this.ok = ok;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout parameters, then added explicitly
    // below; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAnnouncementBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is reported.
    int id;
    missingId: {
      id = R.id.cancel;
      AppCompatButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.markdown;
      MarkdownView markdown = ViewBindings.findChildViewById(rootView, id);
      if (markdown == null) {
        break missingId;
      }

      id = R.id.ok;
      AppCompatButton ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      // All three lookups have succeeded at this point; the cast still requires a LinearLayout
      // root.
      return new DialogAnnouncementBinding((LinearLayout) rootView, cancel, markdown, ok);
    }
    // id is whichever of cancel, markdown or ok was tried last, so the message names the first
    // view that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
