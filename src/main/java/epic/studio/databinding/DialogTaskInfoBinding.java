/*
 * Maps the dialog_task_info layout onto seven typed fields: a floating action button, a shaped
 * image, two recycler views and three text views. The inflate overloads create the tree from that
 * layout and pass its root to bind. bind resolves each view by id in a fixed order. It returns a
 * binding only once all seven are found, and otherwise throws an exception naming the first
 * missing id. getRoot returns the LinearLayout at the top of the tree, and callers reach the child
 * views through the public fields.
 */
package epic.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import epic.studio.R;

public final class DialogTaskInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton taskArchive;

  @NonNull
  public final ShapedImageView taskAvatar;

  @NonNull
  public final RecyclerView taskEventsRecycler;

  @NonNull
  public final AppCompatTextView taskName;

  @NonNull
  public final AppCompatTextView taskPackagename;

  @NonNull
  public final AppCompatTextView taskSize;

  @NonNull
  public final RecyclerView taskStatusRecycler;

  private DialogTaskInfoBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton taskArchive, @NonNull ShapedImageView taskAvatar,
      @NonNull RecyclerView taskEventsRecycler, @NonNull AppCompatTextView taskName,
      @NonNull AppCompatTextView taskPackagename, @NonNull AppCompatTextView taskSize,
      @NonNull RecyclerView taskStatusRecycler) {
    this.rootView = rootView;
    this.taskArchive = taskArchive;
    this.taskAvatar = taskAvatar;
    this.taskEventsRecycler = taskEventsRecycler;
    this.taskName = taskName;
    this.taskPackagename = taskPackagename;
    this.taskSize = taskSize;
    this.taskStatusRecycler = taskStatusRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTaskInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTaskInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the layout itself. A given parent only shapes the root's layout
    // params, and the root is added to it afterwards, which needs parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_task_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTaskInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The order of the lookups decides which id is reported. For example, if task_name is missing,
    // the archive, avatar and events lookups have already passed, id holds R.id.task_name, and the
    // size, package-name and status views are never looked up.
    missingId: {
      id = R.id.task_archive;
      FloatingActionButton taskArchive = ViewBindings.findChildViewById(rootView, id);
      if (taskArchive == null) {
        break missingId;
      }

      id = R.id.task_avatar;
      ShapedImageView taskAvatar = ViewBindings.findChildViewById(rootView, id);
      if (taskAvatar == null) {
        break missingId;
      }

      id = R.id.task_events_recycler;
      RecyclerView taskEventsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (taskEventsRecycler == null) {
        break missingId;
      }

      id = R.id.task_name;
      AppCompatTextView taskName = ViewBindings.findChildViewById(rootView, id);
      if (taskName == null) {
        break missingId;
      }

      id = R.id.task_packagename;
      AppCompatTextView taskPackagename = ViewBindings.findChildViewById(rootView, id);
      if (taskPackagename == null) {
        break missingId;
      }

      id = R.id.task_size;
      AppCompatTextView taskSize = ViewBindings.findChildViewById(rootView, id);
      if (taskSize == null) {
        break missingId;
      }

      id = R.id.task_status_recycler;
      RecyclerView taskStatusRecycler = ViewBindings.findChildViewById(rootView, id);
      if (taskStatusRecycler == null) {
        break missingId;
      }

      // This line is reached only when all seven lookups found a view. The root must be a
      // LinearLayout or the cast fails.
      return new DialogTaskInfoBinding((LinearLayout) rootView, taskArchive, taskAvatar,
          taskEventsRecycler, taskName, taskPackagename, taskSize, taskStatusRecycler);
    }
    // Turns the recorded id into its full resource name for the message, so the error points at
    // the layout entry rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
