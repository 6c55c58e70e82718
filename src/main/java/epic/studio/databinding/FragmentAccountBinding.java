/*
 * Exposes the eight views of the fragment_account layout as typed fields: four LinearLayout rows,
 * two text views, a shaped image and an image view. Both inflate methods create the layout and
 * pass its root to bind. bind resolves every view by id in a fixed order and returns a binding
 * holding them with the ConstraintLayout root. If any view is missing, bind throws an exception
 * that names the first missing id. The private constructor means a binding always carries all
 * eight views.
 */
package epic.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import epic.studio.R;

public final class FragmentAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout cardBuy;

  @NonNull
  public final LinearLayout changePass;

  @NonNull
  public final AppCompatTextView exptime;

  @NonNull
  public final ShapedImageView image;

  @NonNull
  public final LinearLayout logOut;

  @NonNull
  public final LinearLayout pay;

  @NonNull
  public final AppCompatTextView username;

  @NonNull
  public final AppCompatImageView vip;

  private FragmentAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout cardBuy, @NonNull LinearLayout changePass,
      @NonNull AppCompatTextView exptime, @NonNull ShapedImageView image,
      @NonNull LinearLayout logOut, @NonNull LinearLayout pay, @NonNull AppCompatTextView username,
      @NonNull AppCompatImageView vip) {
    this.rootView = rootView;
    this.cardBuy = cardBuy;
    this.changePass = changePass;
    this.exptime = exptime;
    this.image = image;
    this.logOut = logOut;
    this.pay = pay;
    this.username = username;
    this.vip = vip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that its own root is returned while a parent can still
    // supply layout params. The optional addView call that follows requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The lookup order matches the field order. For example, if log_out is absent, the card_buy,
    // changePass, exptime and image lookups have already succeeded, id holds R.id.log_out, and
    // pay, username and vip are never searched.
    missingId: {
      id = R.id.card_buy;
      LinearLayout cardBuy = ViewBindings.findChildViewById(rootView, id);
      if (cardBuy == null) {
        break missingId;
      }

      id = R.id.changePass;
      LinearLayout changePass = ViewBindings.findChildViewById(rootView, id);
      if (changePass == null) {
        break missingId;
      }

      id = R.id.exptime;
      AppCompatTextView exptime = ViewBindings.findChildViewById(rootView, id);
      if (exptime == null) {
        break missingId;
      }

      id = R.id.image;
      ShapedImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.log_out;
      LinearLayout logOut = ViewBindings.findChildViewById(rootView, id);
      if (logOut == null) {
        break missingId;
      }

      id = R.id.pay;
      LinearLayout pay = ViewBindings.findChildViewById(rootView, id);
      if (pay == null) {
        break missingId;
      }

      id = R.id.username;
      AppCompatTextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.vip;
      AppCompatImageView vip = ViewBindings.findChildViewById(rootView, id);
      if (vip == null) {
        break missingId;
      }

      // Reached only once all eight lookups succeed. The root must be a ConstraintLayout or the
      // cast throws.
      return new FragmentAccountBinding((ConstraintLayout) rootView, cardBuy, changePass, exptime,
          image, logOut, pay, username, vip);
    }
    // The resource name gives the message a readable identifier for the missing view instead of
    // the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
