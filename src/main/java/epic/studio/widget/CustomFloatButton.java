/*
 * Builds a floating action button whose look, size, icon and click action all come from
 * AttributeSetUtil values read once in init. Layout parameters are rebuilt as CoordinatorLayout
 * params so a Layout_Gravity can apply, and background and elevation are set by reflection on the
 * button's internal implementation object. The icon comes either from a platform resource or
 * through Glide, and click behaviour is delegated to CustomViewHandler with the configured type
 * and value.
 */
package epic.studio.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import epic.studio.common.util.AttributeSetUtil;
import epic.studio.common.util.Reflector;
import epic.studio.common.util.SvgDrawableConverter;
import epic.studio.handler.CustomViewHandler;

import java.net.URLDecoder;
import java.util.Optional;

public class CustomFloatButton extends FloatingActionButton {

	public CustomFloatButton(@NonNull Context context) {
		super(context);
		init(context, null);
	}

	public CustomFloatButton(@NonNull Context context, AttributeSet attrs) {
		super(context, null);
		init(context, attrs);
	}

	public CustomFloatButton(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, null, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		AttributeSetUtil util = new AttributeSetUtil(context, attrs);
		CustomViewUtil.handleParams(this, defaultLayoutParams, util);

		// Copied from defaultLayoutParams after handleParams has run; gravity is set only when
		// Layout_Gravity is present, otherwise it keeps the constructor's default.
		CoordinatorLayout.LayoutParams coordinatorLayoutParams = new CoordinatorLayout.LayoutParams(defaultLayoutParams);
		if (util.contains("Layout_Gravity")) {
			coordinatorLayoutParams.gravity = util.getInt("Layout_Gravity", Gravity.NO_GRAVITY);
		}
		setLayoutParams(coordinatorLayoutParams);

		int BackgroundTint = util.getInt("BackgroundTint", Color.WHITE);
		int RippleColor = util.getInt("RippleColor", Color.WHITE);
		int BorderWidth = util.getInt("BorderWidth", 0);

		// A null PorterDuff mode is passed along with the tint, ripple and border width, and
		// Elevation is read as an int and widened to float; any reflection failure is printed and
		// the rest of init still runs.
		try {
			Object mImpl = Reflector.with(this).method("getImpl").call();
			Reflector.with(mImpl)
					.method("initializeBackgroundDrawable", ColorStateList.class, PorterDuff.Mode.class, ColorStateList.class, int.class)
					.call(ColorStateList.valueOf(BackgroundTint), null, ColorStateList.valueOf(RippleColor), BorderWidth);
			Reflector.with(mImpl).method("setElevation", float.class).call(util.getInt("Elevation", 0));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// FabSize is matched by constant name (AUTO, MINI or NORMAL); an unknown name maps to
		// null, which empties the Optional and leaves the size unchanged.
		Optional.ofNullable(util.getString("FabSize", null))
				.map(FabSize::fromValue)
				.ifPresent((item) -> {
					setSize(item.getValue());
				});

		String Icon = util.getString("Icon", null);
		String IconSvg = util.getString("IconSvg", null);
		if (!TextUtils.isEmpty(Icon) || !TextUtils.isEmpty(IconSvg)) {
			// A reference such as @android:drawable/ic_menu_add splits into type drawable and name
			// ic_menu_add, which is looked up in the android package.
			if (!TextUtils.isEmpty(Icon) && Icon.startsWith("@android")) {
				String[] array = Icon.split("/");
				String type = array[0].replace("@android:", "");
				String name = array[1];
				Drawable drawable = context.getDrawable(getResources().getIdentifier(name, type, "android"));
				setImageDrawable(drawable);
			} else {
				try {
					boolean Circle = util.getBoolean("Circle", false);
					boolean Round = util.getBoolean("Round", false);
					BitmapTransformation bitmapTransformation;
					if (Circle) {
						bitmapTransformation = new CircleCrop();
					} else if (Round) {
						bitmapTransformation = new RoundedCorners(util.getInt("Radius", 30));
					} else {
						bitmapTransformation = new Rotate(0);
					}
					// Circle takes precedence over Round, and Rotate(0) serves as a no-op so one
					// bitmapTransform call covers every case. A non-null Icon is URL-decoded and
					// loaded as a string; otherwise IconSvg is Base64-decoded to SVG text and
					// converted to a drawable. Any exception is swallowed.
					Glide.with(getContext())
							.load(Icon != null ? URLDecoder.decode(Icon, "UTF-8") : SvgDrawableConverter.svgStringToDrawable(new String(Base64.decode(IconSvg, Base64.NO_WRAP))))
							.apply(RequestOptions.bitmapTransform(bitmapTransformation))
							.into(this);
				} catch (Exception e) {
				}
			}
		}

		CustomViewHandler.handlerButtonClick(this, util.getInt("ClickType", 0), util.getString("ClickValue", null));
	}

	/**
	 * Maps names usable in the FabSize value to FloatingActionButton size constants; both lookups
	 * scan every constant and return null when none matches.
	 */
	public enum FabSize {
		AUTO(FloatingActionButton.SIZE_AUTO), MINI(FloatingActionButton.SIZE_MINI), NORMAL(FloatingActionButton.SIZE_NORMAL);

		private final int value;

		FabSize(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static FabSize fromValue(int value) {
			for (FabSize fabSize : FabSize.values()) {
				if (fabSize.getValue() == value) {
					return fabSize;
				}
			}
			return null;
		}

		public static FabSize fromValue(String name) {
			for (FabSize fabSize : FabSize.values()) {
				if (fabSize.name().equals(name)) {
					return fabSize;
				}
			}
			return null;
		}
	}


}
