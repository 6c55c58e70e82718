/*
 * An image view configured once in init from AttributeSetUtil values: a scale type chosen by
 * index, an image from a URL-encoded string or Base64 SVG loaded through Glide with optional
 * circle or rounded-corner cropping, and an optional endless spin.
 */
package epic.studio.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import epic.studio.common.util.AttributeSetUtil;
import epic.studio.common.util.SvgDrawableConverter;

import java.net.URLDecoder;

public class CustomImage extends AppCompatImageView {
	public CustomImage(Context context) {
		this(context, null, 0);
	}

	public CustomImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomImage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, null, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		AttributeSetUtil util = new AttributeSetUtil(context, attrs);
		CustomViewUtil.handleParams(this, defaultLayoutParams, util);

		String Image = util.getString("Image", null);
		String ImageSvg = util.getString("ImageSvg", null);
		// Indices 0 to 7 follow the declaration order of ImageView.ScaleType, so the default
		// ordinal of CENTER_CROP is 6 and selects case 6; any other number leaves the scale type
		// unchanged.
		int ScaleType = util.getInt("ScaleType", android.widget.ImageView.ScaleType.CENTER_CROP.ordinal());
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

		// Loading runs only if either string is non-empty, and Image wins whenever it is non-null.
		// Circle takes precedence over Round, and Rotate(0) serves as a no-op transformation;
		// exceptions from decoding or loading are swallowed, leaving the view without an image.
		if (!TextUtils.isEmpty(Image) || !TextUtils.isEmpty(ImageSvg)) {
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
						.into(this);
			} catch (Exception e) {
			}
		}

		// When Rotate is true the view turns 0 to 360 degrees every RotateDuration milliseconds
		// (default 2000) at constant speed, restarting forever; the animator is not stored, so
		// this class offers no way to stop it.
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
	}
}
