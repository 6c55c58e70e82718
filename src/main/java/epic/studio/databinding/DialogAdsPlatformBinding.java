/*
 * Binds the dialog_ads_platform layout: nine entries, each a text view paired with an image view
 * whose name adds an Img suffix, plus cancel and next buttons. bind looks up all twenty views by
 * id in alphabetical id order, stops at the first one absent, and otherwise builds the binding, so
 * every public field is non-null once an instance exists. The inflate overloads produce the view
 * and pass it to bind, and getRoot returns the outer LinearLayout for a dialog to display.
 */
package epic.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import epic.studio.R;

@SuppressWarnings("ALL")
public final class DialogAdsPlatformBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot; it is the same object bind received, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each text field below is matched by an image field of the same name with an Img suffix. The
   * two are separate views looked up under separate ids, so the layout must contain both.
   */
  @NonNull
  public final AppCompatTextView admob;

  @NonNull
  public final AppCompatImageView admobImg;

  @NonNull
  public final AppCompatTextView armadillo;

  @NonNull
  public final AppCompatImageView armadilloImg;

  @NonNull
  public final AppCompatTextView baidu;

  @NonNull
  public final AppCompatImageView baiduImg;

  /**
   * cancel and next are the only button fields; every other field is a text view or an image view.
   */
  @NonNull
  public final AppCompatButton cancel;

  @NonNull
  public final AppCompatTextView gdt;

  @NonNull
  public final AppCompatImageView gdtImg;

  @NonNull
  public final AppCompatTextView ks;

  @NonNull
  public final AppCompatImageView ksImg;

  @NonNull
  public final AppCompatButton next;

  @NonNull
  public final AppCompatTextView pangle;

  @NonNull
  public final AppCompatImageView pangleImg;

  @NonNull
  public final AppCompatTextView sigmob;

  @NonNull
  public final AppCompatImageView sigmobImg;

  @NonNull
  public final AppCompatTextView unity;

  @NonNull
  public final AppCompatImageView unityImg;

  @NonNull
  public final AppCompatTextView vungle;

  @NonNull
  public final AppCompatImageView vungleImg;

  /**
   * Takes the root and the twenty views in the same order bind looks them up; being private, it is
   * reached only after every lookup has succeeded.
   */
  private DialogAdsPlatformBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView admob, @NonNull AppCompatImageView admobImg,
      @NonNull AppCompatTextView armadillo, @NonNull AppCompatImageView armadilloImg,
      @NonNull AppCompatTextView baidu, @NonNull AppCompatImageView baiduImg,
      @NonNull AppCompatButton cancel, @NonNull AppCompatTextView gdt,
      @NonNull AppCompatImageView gdtImg, @NonNull AppCompatTextView ks,
      @NonNull AppCompatImageView ksImg, @NonNull AppCompatButton next,
      @NonNull AppCompatTextView pangle, @NonNull AppCompatImageView pangleImg,
      @NonNull AppCompatTextView sigmob, @NonNull AppCompatImageView sigmobImg,
      @NonNull AppCompatTextView unity, @NonNull AppCompatImageView unityImg,
      @NonNull AppCompatTextView vungle, @NonNull AppCompatImageView vungleImg) {
    this.rootView = rootView;
    this.admob = admob;
    this.admobImg = admobImg;
    this.armadillo = armadillo;
    this.armadilloImg = armadilloImg;
    this.baidu = baidu;
    this.baiduImg = baiduImg;
    this.cancel = cancel;
    this.gdt = gdt;
    this.gdtImg = gdtImg;
    this.ks = ks;
    this.ksImg = ksImg;
    this.next = next;
    this.pangle = pangle;
    this.pangleImg = pangleImg;
    this.sigmob = sigmob;
    this.sigmobImg = sigmobImg;
    this.unity = unity;
    this.unityImg = unityImg;
    this.vungle = vungle;
    this.vungleImg = vungleImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdsPlatformBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters from the layout are not applied
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdsPlatformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, then added by hand when attachToParent is true; with
    // a null parent, that addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_ads_platform, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the freshly inflated view whether or not it was attached, so both paths get the
    // same checks.
    return bind(root);
  }

  @NonNull
  public static DialogAdsPlatformBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is reported.
    int id;
    // The block label lets any failed lookup skip the return below and fall through to the error,
    // with id left holding the failing identifier.
    missingId: {
      id = R.id.admob;
      AppCompatTextView admob = ViewBindings.findChildViewById(rootView, id);
      if (admob == null) {
        break missingId;
      }

      id = R.id.admob_img;
      AppCompatImageView admobImg = ViewBindings.findChildViewById(rootView, id);
      if (admobImg == null) {
        break missingId;
      }

      id = R.id.armadillo;
      AppCompatTextView armadillo = ViewBindings.findChildViewById(rootView, id);
      if (armadillo == null) {
        break missingId;
      }

      id = R.id.armadillo_img;
      AppCompatImageView armadilloImg = ViewBindings.findChildViewById(rootView, id);
      if (armadilloImg == null) {
        break missingId;
      }

      id = R.id.baidu;
      AppCompatTextView baidu = ViewBindings.findChildViewById(rootView, id);
      if (baidu == null) {
        break missingId;
      }

      id = R.id.baidu_img;
      AppCompatImageView baiduImg = ViewBindings.findChildViewById(rootView, id);
      if (baiduImg == null) {
        break missingId;
      }

      // The buttons are checked in alphabetical id order along with the other views, so an absent
      // cancel is reported before an absent gdt even when both are gone.
      id = R.id.cancel;
      AppCompatButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.gdt;
      AppCompatTextView gdt = ViewBindings.findChildViewById(rootView, id);
      if (gdt == null) {
        break missingId;
      }

      id = R.id.gdt_img;
      AppCompatImageView gdtImg = ViewBindings.findChildViewById(rootView, id);
      if (gdtImg == null) {
        break missingId;
      }

      id = R.id.ks;
      AppCompatTextView ks = ViewBindings.findChildViewById(rootView, id);
      if (ks == null) {
        break missingId;
      }

      id = R.id.ks_img;
      AppCompatImageView ksImg = ViewBindings.findChildViewById(rootView, id);
      if (ksImg == null) {
        break missingId;
      }

      id = R.id.next;
      AppCompatButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.pangle;
      AppCompatTextView pangle = ViewBindings.findChildViewById(rootView, id);
      if (pangle == null) {
        break missingId;
      }

      id = R.id.pangle_img;
      AppCompatImageView pangleImg = ViewBindings.findChildViewById(rootView, id);
      if (pangleImg == null) {
        break missingId;
      }

      id = R.id.sigmob;
      AppCompatTextView sigmob = ViewBindings.findChildViewById(rootView, id);
      if (sigmob == null) {
        break missingId;
      }

      id = R.id.sigmob_img;
      AppCompatImageView sigmobImg = ViewBindings.findChildViewById(rootView, id);
      if (sigmobImg == null) {
        break missingId;
      }

      id = R.id.unity;
      AppCompatTextView unity = ViewBindings.findChildViewById(rootView, id);
      if (unity == null) {
        break missingId;
      }

      id = R.id.unity_img;
      AppCompatImageView unityImg = ViewBindings.findChildViewById(rootView, id);
      if (unityImg == null) {
        break missingId;
      }

      id = R.id.vungle;
      AppCompatTextView vungle = ViewBindings.findChildViewById(rootView, id);
      if (vungle == null) {
        break missingId;
      }

      // Last of the twenty lookups; getting past it means the full set is present.
      id = R.id.vungle_img;
      AppCompatImageView vungleImg = ViewBindings.findChildViewById(rootView, id);
      if (vungleImg == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a LinearLayout; any other root type fails here with
      // ClassCastException instead of the missing-view error.
      return new DialogAdsPlatformBinding((LinearLayout) rootView, admob, admobImg, armadillo,
          armadilloImg, baidu, baiduImg, cancel, gdt, gdtImg, ks, ksImg, next, pangle, pangleImg,
          sigmob, sigmobImg, unity, unityImg, vungle, vungleImg);
    }
    // Turns the numeric id into its resource name, ending for example in id/vungle_img when that
    // view is absent, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
