/*
 * Returns one of three adapter item animations chosen uniformly at random; each call builds fresh
 * animation instances and a new Random, so nothing is shared between calls.
 */
package epic.studio.common;

import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.chad.library.adapter.base.animation.BaseAnimation;
import com.chad.library.adapter.base.animation.ScaleInAnimation;
import com.chad.library.adapter.base.animation.SlideInRightAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdapterAnimationUtil {
    public static BaseAnimation random() {
        List<BaseAnimation> animations = new ArrayList<>();
        animations.add(new AlphaInAnimation());
        animations.add(new ScaleInAnimation());
        animations.add(new SlideInRightAnimation());
        Random random = new Random();
        return animations.get(random.nextInt(animations.size()));
    }
}
