/*
 * An image button built like CustomImage but with its background removed, CENTER as the default
 * scale type, the image delivered through a Glide CustomTarget and a click action bound through
 * CustomViewHandler. Every setting is read once in init from AttributeSetUtil.
 */
package epic.studio.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import epic.studio.common.util.AttributeSetUtil;
import epic.studio.common.util.SvgDrawableConverter;
import epic.studio.handler.CustomViewHandler;

import java.net.URLDecoder;

public class CustomImageButton extends AppCompatImageButton {
	public CustomImageButton(Context context) {
		super(context);
		init(context, null);
	}

	public CustomImageButton(Context context, AttributeSet attrs) {
		super(context, null);
		init(context, attrs);
	}

	public CustomImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, null, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Clearing the background resource first drops the button's default background before
		// anything else is configured.
		setBackgroundResource(0);

		LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		AttributeSetUtil util = new AttributeSetUtil(context, attrs);
		CustomViewUtil.handleParams(this, defaultLayoutParams, util);

		String Image = util.getString("Image", null);
		String ImageSvg = util.getString("ImageSvg", null);
		// Indices follow ImageView.ScaleType declaration order, so the default ordinal of CENTER
		// is 5; numbers outside 0 to 7 leave the scale type unchanged.
		int ScaleType = util.getInt("ScaleType", android.widget.ImageView.ScaleType.CENTER.ordinal());
		switch (ScaleType) {
			case 0:
				setScaleType(android.widget.ImageView.ScaleType.MATRIX);
				break;
			case 1:
				setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
				break;
			case 2:
				setScaleType(android.widget.ImageView.ScaleType.FIT_START);
				break;
			case 3:
				setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
				break;
			case 4:
				setScaleType(android.widget.ImageView.ScaleType.FIT_END);
				break;
			case 5:
				setScaleType(android.widget.ImageView.ScaleType.CENTER);
				break;
			case 6:
				setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
				break;
			case 7:
				setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
				break;
			default:
				break;
		}

		// No emptiness check guards this block: whenever Image is null the ImageSvg path is taken,
		// and any exception from decoding or loading is swallowed.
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
			Glide.with(getContext())
					.load(Image != null ? URLDecoder.decode(Image, "UTF-8") : SvgDrawableConverter.svgStringToDrawable(new String(Base64.decode(ImageSvg, Base64.NO_WRAP))))
					.apply(RequestOptions.bitmapTransform(bitmapTransformation))
					.into(new CustomTarget<Drawable>() {
						@Override
						public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
							setImageDrawable(resource);
						}

						@Override
						public void onLoadCleared(@Nullable Drawable placeholder) {

						}
					});

		} catch (Exception e) {
		}

		// Same endless linear spin as CustomImage when Rotate is true, one turn per RotateDuration
		// milliseconds, default 2000.
		boolean Rotate = util.getBoolean("Rotate", false);
		if (Rotate) {
			int duration = util.getInt("RotateDuration", 2000);
			ObjectAnimator mRotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
			mRotationAnimator.setDuration(duration);
			mRotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			mRotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
			mRotationAnimator.setInterpolator(new LinearInterpolator());
			mRotationAnimator.start();
		}

		// ClickType defaults to 0 and ClickValue to null; how they are acted on is decided inside
		// CustomViewHandler.
		CustomViewHandler.handlerButtonClick(this, util.getInt("ClickType", 0), util.getString("ClickValue", null));
	}
}
