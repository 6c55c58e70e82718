/*
 * Builds an image view entirely from custom attributes read through AttributeSetUtil. It applies
 * the shared layout handling, picks a scale type and loads either a URL-decoded image or a Base64
 * SVG through Glide, with an optional circle or rounded-corner crop. It can also start an endless
 * rotation animation.
 */
package epic.studio.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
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

public class CustomAvatar extends AppCompatImageView {

    public CustomAvatar(Context context) {
        super(context);
        init(context, null);
    }

    public CustomAvatar(Context context, AttributeSet attrs) {
        // The super constructor gets null attributes, so the platform applies no XML attributes.
        // attrs is read only by AttributeSetUtil in init.
        super(context, null);
        init(context, attrs);
    }

    public CustomAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, null, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        AttributeSetUtil attributeSetUtil = new AttributeSetUtil(context, attrs);
        // 设置视图参数与角度
        CustomViewUtil.handleParams(this, layoutParams, attributeSetUtil);
        //设置图片
        String image = attributeSetUtil.getString("Image", null);
        String imageSvg = attributeSetUtil.getString("ImageSvg", null);
        //设置图片缩放模式，默认 CENTER
        int scaleType = attributeSetUtil.getInt("ScaleType", ScaleType.CENTER.ordinal());
        // The numbers follow ImageView.ScaleType's declaration order. The default,
        // CENTER.ordinal(), is 5, which maps back to CENTER. A value outside 0 to 7 leaves the
        // scale type as it was.
        switch (scaleType) {
            case 0 -> this.setScaleType(ScaleType.MATRIX);
            case 1 -> this.setScaleType(ScaleType.FIT_XY);
            case 2 -> this.setScaleType(ScaleType.FIT_START);
            case 3 -> this.setScaleType(ScaleType.FIT_CENTER);
            case 4 -> this.setScaleType(ScaleType.FIT_END);
            case 5 -> this.setScaleType(ScaleType.CENTER);
            case 6 -> this.setScaleType(ScaleType.CENTER_CROP);
            case 7 -> this.setScaleType(ScaleType.CENTER_INSIDE);
        }

        //加载图片
        try {
            // Circle wins over Round. Round uses the Radius attribute, 30 by default. With neither
            // set, a zero-degree Rotate is used so that bitmapTransform always receives a
            // transformation.
            BitmapTransformation transformation = attributeSetUtil.getBoolean("Circle", false) ? new CircleCrop() : attributeSetUtil.getBoolean("Round", false) ? new RoundedCorners(attributeSetUtil.getInt("Radius", 30)) : new Rotate(0);
            // Image takes priority and is URL-decoded as UTF-8. Otherwise ImageSvg is
            // Base64-decoded and converted to a drawable. If neither is given or decoding fails,
            // the exception is swallowed and the view shows no image.
            Glide.with(getContext()).load(image != null ? URLDecoder.decode(image, "UTF-8") : SvgDrawableConverter.svgStringToDrawable(new String(Base64.decode(imageSvg, Base64.NO_WRAP)))).apply(RequestOptions.bitmapTransform(transformation)).into(this);
        } catch (Exception e) {
        }
        //旋转动画
        if (attributeSetUtil.getBoolean("Rotate", false)) {
            // The rotation runs from 0 to 360 degrees at a linear rate and restarts forever.
            // RotateDuration sets one turn, 2000 ms by default.
            ObjectAnimator rotate = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            rotate.setDuration(attributeSetUtil.getInt("RotateDuration", 2000));
            rotate.setRepeatCount(ValueAnimator.INFINITE);
            rotate.setRepeatMode(ValueAnimator.RESTART);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.start();
        }
    }
}
