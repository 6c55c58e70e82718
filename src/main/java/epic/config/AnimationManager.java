/*
 * Runs property animations on Android views. Each play method puts its view on a hardware layer
 * and starts several ObjectAnimators on that view at once. One of those animators carries a
 * listener that either sets the view back to LAYER_TYPE_NONE or starts a second stage, which then
 * resets the layer. Most property names and the shard colours are rebuilt on every call: slice
 * XORs a range of a static short table with a key, and unmask applies a mask that depends on each
 * character's position. The shatter and fireworks effects build particle lists and hand them to a
 * callback, and this class only moves the source view. Each nested class that has its own table
 * also has its own slice/unmask pair with different masks, so a table only turns into the right
 * text through the pair beside it.
 */
package epic.config;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.StringProtectedV1;
import unnamed.StringProtectedV2;

/**
 * Holds a Context used only for dp conversion and a Random used only by the snowfall start pose.
 * Every other value is local to a single call, so calls on different views do not interfere
 * through this object.
 */
public class AnimationManager {
    
    /**
     * Table read by the outer slice. Each call site passes a start/end pair and a key that only
     * work together. Moving entries or changing a key means changing every range after that point.
     */
    private static short[] encoded = {-21726, -10246, -26701, -31753, -21726, -9649, -22902, -6435, -3444, -9639, -22863,
            -9138, -24437, -7972, -2931, -9128, -24399, -3782, -29198, -12868, -9739, -3780, -29196, -12889, -9734,
            -27423, -6087, -22416, -17356, -27423, -23825, -8644, -24966, -30167, -23832, -8670, -24966, -30157, -23822,
            -8671, -24971, -30177, -16560, -15485, -31803, -26730, -16553, -15459, -31803, -26740, -16563, -15458,
            -31798, -26719, -11454, -20582, -4141, -1129, -11454, -13019, -20000, -3657, -6682, -13005, -20005, -11477,
            -20498, -4167, -1048, -11459, -20524, -3852, -29636, -13198, -10181, -3854, -29638, -13207, -10188, -4967,
            -28580, -12277, -15270, -4977, -28570, -10217, -23342, -7035, -3884, -10239, -23319, -29329, -3673, -19991,
            -23136, -29335, -3679, -19982, -23121, -29372, -6730, -26267, -9949, -12944, -6735, -26245, -9949, -12950,
            -6741, -26248, -9940, -12985, -4082, -29498, -13176, -10047, -4088, -29504, -13165, -10034, -24505, -9086,
            -25387, -30588, -24495, -9031, -27462, -6017, -22488, -17287, -27476, -6075, -25447, -8127, -24568, -19380,
            -25447, -15138, -18410, -1960, -5103, -15144, -18416, -1981, -5090, -15116, -2694, -30286, -13828, -8779,
            -2692, -30284, -13849, -8774, -2735, -30375, -2671, -18977, -24170, -30369, -2665, -19004, -24167, -30349,
            -8714, -24258, -7824, -2759, -8720, -24264, -7829, -2762, -8739, -30641, -2937, -19255, -24448, -30647,
            -2943, -19246, -24433, -3480, -29008, -12551, -9539, -3480, -5494, -27057, -10728, -15799, -5476, -27020,
            -27952, -4587, -20926, -17901, -27962, -4561, -18991, -14071, -30400, -25340, -18991, -32126, -431, -16873,
            -21948, -32123, -433, -16873, -21922, -32097, -436, -16872, -21902, -3391, -29159, -12720, -9708, -3391,
            -11674, -20811, -4365, -1376, -11679, -20821, -4365, -1350, -11653, -20824, -4356, -1385, -23705, -8273,
            -24607, -29784, -23711, -8279, -24582, -29785, -10553, -22014, -5547, -508, -10543, -21959, -26647, -5332,
            -21637, -16598, -26625, -5354, -7577, -24926, -8459, -13660, -7567, -24935, -23322, -10205, -26508, -29659,
            -23312, -10215, -5812, -27260, -10806, -15997, -5814, -27262, -10799, -15988, -21838, -10646, -27101,
            -32153, -21838, -30217, -2766, -19099, -24268, -30239, -2807, -8145, -25366, -9027, -14100, -8135, -25392};
    
    /**
     * Only read by dp, to get the display density. It is kept for the lifetime of the manager.
     */
    private Context context;
    /**
     * Shared generator for the snowfall start tilt and final rotation. ShardParticle and
     * FireworkParticle each create their own generator.
     */
    private Random random;
    
    public AnimationManager(Context context) {
        this.context = context;
        this.random = new Random();
    }
    
    /**
     * Drops the view in from above while it fades, spins and scales. The drop animator's end
     * listener releases the layer and, when a callback was given, runs it. All five animators last
     * 1200 ms, so they finish together.
     */
    @StringProtectedV1
    @StringProtectedV2
    public void playSnowfallAnimation(final View titleView, final Runnable onComplete) {
        // The layer set here is released only when dropDown ends. The listener attached below does
        // that.
        titleView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        titleView.setAlpha(0f);
        // The start point is above the laid-out position by the view's height plus 200 dp. If the
        // view has not been measured, getHeight is 0 and the offset is just the 200 dp.
        titleView.setTranslationY(-titleView.getHeight() - dp(200));
        // nextFloat is in [0,1), so the tilt is in [-30,30) degrees. For example, 0.25 gives
        // 0.25*60-30 = -15.
        titleView.setRotation(random.nextFloat() * 60 - 30);
        
        // Four evenly spaced keyframes 0,1,1,1 reach 1 in the first third of 1200 ms (about 400
        // ms) and then hold.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(titleView, unmask(slice(215, 220, 9603).intern()).intern(),
                0f, 1f, 1f, 1f);
        
        // The keyframes pass 50 dp beyond rest and then settle at 0. At density 2 with a 100 px
        // tall view, the path is -500 px, then 100 px, then 0.
        float[] yPositions = {-titleView.getHeight() - dp(200), dp(50), 0};
        ObjectAnimator dropDown = ObjectAnimator.ofFloat(titleView, unmask(slice(220, 232, 1329).intern()).intern(),
                yPositions);
        
        // The spin starts from the tilt just applied, so it does not jump. It ends at a random
        // angle in [-360,360).
        float[] rotations = {titleView.getRotation(), random.nextFloat() * 720 - 360};
        ObjectAnimator rotate = ObjectAnimator.ofFloat(titleView, unmask(slice(232, 240, 29750).intern()).intern(),
                rotations);
        
        // X and Y get identical keyframes so the view keeps its proportions while overshooting to
        // 1.2 and settling at 1.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(titleView, unmask(slice(240, 246, 407).intern()).intern(),
                0.3f, 1.2f, 0.9f, 1.05f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(titleView, unmask(slice(246, 252, 16569).intern()).intern(),
                0.3f, 1.2f, 0.9f, 1.05f, 1f);
        
        fadeIn.setDuration(1200);
        dropDown.setDuration(1200);
        rotate.setDuration(1200);
        scaleX.setDuration(1200);
        scaleY.setDuration(1200);
        
        // Only the drop, spin and scales get custom interpolators. The fade keeps the animator
        // default.
        dropDown.setInterpolator(new DecelerateInterpolator(1.5f));
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleX.setInterpolator(new OvershootInterpolator(1.5f));
        scaleY.setInterpolator(new OvershootInterpolator(1.5f));
        
        // SnowfallCompleteListener runs its Runnable without a null check. This branch makes sure
        // it is only built with a real callback.
        if (onComplete != null) {
            dropDown.addListener(new SnowfallCompleteListener(titleView, onComplete));
        } else {
            dropDown.addListener(new SnowfallEndListener(titleView));
        }
        
        // The five animators are started back to back with no AnimatorSet linking them. Cancelling
        // one leaves the others running, and only dropDown's end triggers cleanup.
        fadeIn.start();
        dropDown.start();
        rotate.start();
        scaleX.start();
        scaleY.start();
    }
    
    
    /**
     * Converts dp to pixels by truncating value*density+0.5. For example, 200 dp at density 2.625
     * gives 525.5, which becomes 525 px.
     */
    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    
    /**
     * Called synchronously inside playShatterExplosion with the 50 shards and the source view,
     * which is already invisible. The shake starts after the call returns.
     */
    public interface ShatterCallback {
        void onShatterStart(List<ShardParticle> particles, View container);
    }
    
    /**
     * One shard of the shatter effect, with position, velocity, spin, size and colour all drawn at
     * random in the constructor. The public fields are left for the callback's owner to read and
     * change.
     */
    public static class ShardParticle {
        /**
         * Read only by this class's slice. It produces the six shard colour strings.
         */
        private static short[] encoded = {-7701, 10142, 6622, -27550, -7798, 10209, 6620, -4370, 10398, 5805, -25753,
                -4466, 10469, 5801, -2196, 12649, 3932, -32026, -2291, 12648, 3933, -8031, 9889, 6375, -27349, -7999,
                9893, 6294, -389, 14350, 1614, -29818, -416, 14448, 1611, -27999, 21716, 27287, -6310, -27980, 21719,
                27361};
        
        /**
         * x and y start at a random point inside the container's bounds, in the parent's
         * coordinates, because getX and getY are relative to the parent. vx, vy and rotationSpeed
         * are plain amounts with no time unit applied here.
         */
        public float x, y, vx, vy, rotation, rotationSpeed;
        public float width, height;
        public int color;
        
        /**
         * Places a shard uniformly inside the container and gives it a random heading. It uses the
         * container's current position and size, so a view that has not been laid out puts every
         * shard at its top-left corner.
         */
        @StringProtectedV1
        @StringProtectedV2
        public ShardParticle(View container, int index) {
            // A fresh Random per shard, so the 50 shards in one shatter come from 50 separate
            // generators.
            Random r = new Random();
            this.x = container.getX() + r.nextFloat() * container.getWidth();
            this.y = container.getY() + r.nextFloat() * container.getHeight();
            
            // The heading is uniform in [0,360) degrees and the speed in [8,23). Subtracting 5
            // from vy biases shards upward, because screen y grows downward. For example, angle 90
            // with speed 10 gives vx≈0 and vy = 10-5 = 5.
            float angle = r.nextFloat() * 360;
            float velocity = 8 + r.nextFloat() * 15;
            this.vx = (float) Math.cos(Math.toRadians(angle)) * velocity;
            this.vy = (float) Math.sin(Math.toRadians(angle)) * velocity - 5;
            
            this.rotation = r.nextFloat() * 360;
            // Spin speed is in [-360,360), so about half the shards turn each way.
            this.rotationSpeed = (r.nextFloat() - 0.5f) * 720;
            
            // Width and height are drawn separately in [20,60) px, so shards are usually not
            // square.
            this.width = 20 + r.nextFloat() * 40;
            this.height = 20 + r.nextFloat() * 40;
            
            // All six colour strings are rebuilt and parsed for every shard, which is 300 parses
            // per shatter. Color.parseColor throws IllegalArgumentException if a string is not a
            // valid colour.
            int[] colors = {
                Color.parseColor(unmask(slice(0, 7, 27563).intern()).intern()),
                Color.parseColor(unmask(slice(7, 14, 25774).intern()).intern()),
                Color.parseColor(unmask(slice(14, 21, 32044).intern()).intern()),
                Color.parseColor(unmask(slice(21, 28, 27361).intern()).intern()),
                Color.parseColor(unmask(slice(28, 35, 29755).intern()).intern()),
                Color.parseColor(unmask(slice(35, 42, 6369).intern()).intern())
            };
            // A uniform pick from the six colours.
            this.color = colors[r.nextInt(colors.length)];
        }
        
        // XORs a range of the encoded table with the given key
        private static String slice(int start, int end, int key) {
            // The result has end-start characters. Each short is sign-extended to int and XORed
            // with the key, and the cast to char keeps only the low 16 bits, so only the key's low
            // 16 bits matter.
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }
        
        // Undoes the position-dependent character masking
        private static String unmask(String s) {
            // Character i is XORed with one of three constants when i%4 is 0, 1 or 2, and
            // bit-inverted when i%4 is 3. Only the low 16 bits of each constant survive the char
            // cast. The length is preserved, an empty string stays empty, and index 4 is treated
            // like index 0.
            StringBuilder builder = new StringBuilder();
            char[] chars = s.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                switch (index % 4) {
                    case 0:
                        builder.append((char) (chars[index] ^ 0x1fa28a63));
                        break;
                    case 1:
                        builder.append((char) (chars[index] ^ 0xb0024c73));
                        break;
                    case 2:
                        builder.append((char) (chars[index] ^ 0x3b5b7233));
                        break;
                    default:
                        builder.append((char) ~chars[index]);
                        break;
                }
            }
            return builder.toString();
        }
    }
    
    /**
     * Replaces the content view with 50 shard descriptions and shakes the container. Drawing and
     * moving the shards is left to the callback. Without a callback, the content just disappears
     * during the shake.
     */
    @StringProtectedV1
    public void playShatterExplosion(final View allKeysContent, final ViewGroup container, 
                                     final ShatterCallback callback) {
        // Both views go onto hardware layers. ShatterLayerResetListener returns the container's
        // layer to LAYER_TYPE_NONE when the shake ends.
        allKeysContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        
        List<ShardParticle> particles = new ArrayList<>();
        // Each shard samples the content's bounds, so the content must be laid out before this
        // call.
        for (int i = 0; i < 50; i++) {
            particles.add(new ShardParticle(allKeysContent, i));
        }
        
        // INVISIBLE keeps the content's layout space, so the container does not reflow while it
        // shakes. It is hidden before the callback runs, so shards never draw on top of a visible
        // copy.
        allKeysContent.setVisibility(View.INVISIBLE);
        
        if (callback != null) {
            callback.onShatterStart(particles, allKeysContent);
        }
        
        // Eight keyframes with a shrinking swing over 400 ms give seven segments of about 57 ms
        // each, ending back at 0.
        float[] shake = {0, -15, 15, -10, 10, -5, 5, 0};
        // This call names its property directly instead of rebuilding it from the table.
        ObjectAnimator shakeAnim = ObjectAnimator.ofFloat(container, "translationX", shake);
        shakeAnim.setDuration(400);
        
        shakeAnim.addListener(new ShatterLayerResetListener(container));
        shakeAnim.start();
    }
    
    /**
     * Receives the firework particles only, with no view. It is called before the source view
     * starts shaking.
     */
    public interface FireworksCallback {
        void onFireworksStart(List<FireworkParticle> particles);
    }
    
    /**
     * One straight-line firework spark. It starts at the container's centre and ends on a ring at
     * a random distance, with its own colour and flight time.
     */
    public static class FireworkParticle {
       public float startX, startY, endX, endY;
        public int color;
        public long duration;
        
        public FireworkParticle(View container, int index, int totalParticles) {
            Random r = new Random();
            // The centre is in the parent's coordinates, since getX and getY are relative to the
            // parent.
            this.startX = container.getX() + container.getWidth() / 2f;
            this.startY = container.getY() + container.getHeight() / 2f;
            
            // Indices are spread evenly around a circle. With 40 particles they are 9 degrees
            // apart, and index 10 gives π/2, which points straight down because screen y grows
            // downward.
            double angle = 2 * Math.PI * index / totalParticles;
            // The distance is in [250,650) raw pixels, not dp, so the burst looks smaller on
            // denser screens.
            float distance = 250 + r.nextFloat() * 400;
            this.endX = startX + (float) (Math.cos(angle) * distance);
            this.endY = startY + (float) (Math.sin(angle) * distance);
            
            // A fixed palette of eight colours parsed from literal strings. One is picked
            // uniformly below.
            int[] colors = {
                Color.parseColor("#FF6B6B"), Color.parseColor("#4ECDC4"),
                Color.parseColor("#FFE66D"), Color.parseColor("#A8E6CF"),
                Color.parseColor("#FF8B94"), Color.parseColor("#C7CEEA"),
                Color.parseColor("#FFD93D"), Color.parseColor("#6BCF7F")
            };
            this.color = colors[r.nextInt(colors.length)];
            // nextInt(500) gives 0..499, so flight times range from 900 to 1399 ms.
            this.duration = 900 + r.nextInt(500);
        }
    }
    
    /**
     * Builds a ring of 40 sparks for the callback, then shakes and pulses the content. When the
     * 600 ms pulse ends, FireworkBounceListener starts a bounce-back stage, and that stage's end
     * releases the layer.
     */
    @StringProtectedV1
    @StringProtectedV2
    public void playFireworksExplosion(final View allKeysContent, final FireworksCallback callback) {
        allKeysContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        
        List<FireworkParticle> particles = new ArrayList<>();
        // This count is also passed to every particle for angular spacing. Changing it changes
        // both how many sparks there are and how far apart they sit.
        int particleCount = 40;
        
        for (int i = 0; i < particleCount; i++) {
            particles.add(new FireworkParticle(allKeysContent, i, particleCount));
        }
        
        // The callback is optional and runs before any animation starts on the content.
        if (callback != null) {
            callback.onFireworksStart(particles);
        }
        
        // Six keyframes over 400 ms give 80 ms segments, ending at 0 on both axes.
        float[] shakeX = {0, -12, 12, -8, 8, 0};
        float[] shakeY = {0, -12, 12, -8, 8, 0};
        
        ObjectAnimator shakeXAnim = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(30, 42, 30136).intern()).intern(), shakeX);
        ObjectAnimator shakeYAnim = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(42, 54, 26631).intern()).intern(), shakeY);
        ObjectAnimator shakeScale = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(54, 59, 1024).intern()).intern(), 1f, 0.3f, 1f, 0.5f, 1f);
        
        // The shake animators all last 400 ms and have no listener. Cleanup depends only on the
        // 600 ms pulse below.
        shakeXAnim.setDuration(400);
        shakeYAnim.setDuration(400);
        shakeScale.setDuration(400);
        
        shakeXAnim.start();
        shakeYAnim.start();
        shakeScale.start();
        
        // The pulse starts in the same call as the shake, so the two overlap. The pulse ends on
        // 0.7, and the next stage picks up from that value.
        ObjectAnimator pulseX = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(59, 65, 6773).intern()).intern(), 1f, 1.4f, 0.7f);
        ObjectAnimator pulseY = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(65, 71, 1147).intern()).intern(), 1f, 1.4f, 0.7f);
        
        pulseX.setDuration(600);
        pulseY.setDuration(600);
        
        // Only pulseX gets the chaining listener. Attaching it to pulseY as well would start the
        // bounce stage twice.
        pulseX.addListener(new FireworkBounceListener(allKeysContent));
        
        pulseX.start();
        pulseY.start();
    }
    
    /**
     * Spins the content on three axes while pulsing it for 2000 ms. When the Z spin ends,
     * MagicSpinListener winds all three rotations back to 0 and then releases the layer.
     */
    @StringProtectedV1
    @StringProtectedV2
    public void playMagicParticleEffect(final View allKeysContent) {
        allKeysContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        
        ObjectAnimator rotateX = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(155, 164, 24072).intern()).intern(), 0f, 360f);
        ObjectAnimator rotateY = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(164, 173, 2727).intern()).intern(), 0f, 360f);
        // The Z spin covers 720 degrees, twice the X and Y spins, in the same 2000 ms.
        ObjectAnimator rotateZ = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(173, 181, 24350).intern()).intern(), 0f, 720f);
        
        rotateX.setDuration(2000);
        rotateY.setDuration(2000);
        rotateZ.setDuration(2000);
        
        rotateX.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateY.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateZ.setInterpolator(new AccelerateDecelerateInterpolator());
        
        // This pulse has no listener and ends on 1, its starting value.
        ObjectAnimator pulseScale = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(181, 186, 9514).intern()).intern(), 1f, 0.3f, 1f, 0.5f, 1f);
        pulseScale.setDuration(2000);
        
        // Only rotateZ carries the follow-up. The X and Y spins are reset by the same listener
        // when Z ends.
        rotateZ.addListener(new MagicSpinListener(allKeysContent));
        
        rotateX.start();
        rotateY.start();
        rotateZ.start();
        pulseScale.start();
    }
    
    /**
     * Presses the container toward the side that was touched, then springs it back through
     * TouchBounceListener. The callback runs after both stages finish.
     */
    @StringProtectedV1
    @StringProtectedV2
    public void playTouchAnimation(final View container, final float touchX, final Runnable onComplete) {
        container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        
        // touchX must be in the container's own coordinates, because it is compared with half the
        // width. For example, width 400 and touchX 150 is a left touch, giving pivot 80 and a -5
        // degree tilt.
        boolean isLeft = touchX < container.getWidth() / 2f;
        
        float pivotX = isLeft ? container.getWidth() * 0.2f : container.getWidth() * 0.8f;
        float pivotY = container.getHeight() * 0.5f;
        
        // The pivot is set on the view and is not restored afterwards, so later animations on this
        // view scale and rotate around it.
        container.setPivotX(pivotX);
        container.setPivotY(pivotY);
        
        float rotationAngle = isLeft ? -5f : 5f;
        
        // The press phase lasts 120 ms and shrinks to 0.85. The spring-back stage starts from
        // exactly that value.
        ObjectAnimator pressScaleX = ObjectAnimator.ofFloat(container,
                unmask(slice(277, 283, 24231).intern()).intern(), 1f, 0.85f);
        ObjectAnimator pressScaleY = ObjectAnimator.ofFloat(container,
                unmask(slice(283, 289, 14207).intern()).intern(), 1f, 0.85f);
        // This call names its property directly. The tilt it leaves (±5) is read back by
        // TouchBounceListener as the start of the reset.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(container, "rotation", 0f, rotationAngle);
        
        pressScaleX.setDuration(120);
        pressScaleY.setDuration(120);
        rotateAnim.setDuration(120);
        
        // Only pressScaleX carries the listener, so the second stage and the callback happen once.
        pressScaleX.addListener(new TouchBounceListener(container, onComplete));
        
        pressScaleX.start();
        pressScaleY.start();
        rotateAnim.start();
    }
    
    /**
     * Starts four endlessly repeating animators on the view. No listener or reference is kept
     * here, so this class never stops them or releases the layer.
     */
    @StringProtectedV1
    @StringProtectedV2
    public void playTitleShimmerAnimation(View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ObjectAnimator shimmerScaleX = ObjectAnimator.ofFloat(view, unmask(slice(252, 258, 13623).intern()).intern(),
                1f, 1.06f, 1f);
        ObjectAnimator shimmerScaleY = ObjectAnimator.ofFloat(view, unmask(slice(258, 264, 29622).intern()).intern(),
                1f, 1.06f, 1f);
        ObjectAnimator shimmerTilt = ObjectAnimator.ofFloat(view, unmask(slice(264, 272, 15901).intern()).intern(),
                -1.5f, 1.5f, -1.5f);
        ObjectAnimator shimmerPulse = ObjectAnimator.ofFloat(view, unmask(slice(272, 277, 32240).intern()).intern(),
                1f, 0.8f, 1f);
        
        // The periods of 2500, 3500 and 2000 ms put the cycles out of step. They only line up
        // again every 70000 ms, their least common multiple.
        shimmerScaleX.setDuration(2500);
        shimmerScaleY.setDuration(2500);
        shimmerTilt.setDuration(3500);
        shimmerPulse.setDuration(2000);
        
        // Each animator ends on its start value (1, 1, -1.5, 1), so the default RESTART repeat
        // loops without a jump.
        shimmerScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        shimmerScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        shimmerTilt.setRepeatCount(ObjectAnimator.INFINITE);
        shimmerPulse.setRepeatCount(ObjectAnimator.INFINITE);
        
        shimmerScaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        shimmerScaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        shimmerTilt.setInterpolator(new AccelerateDecelerateInterpolator());
        shimmerPulse.setInterpolator(new AccelerateDecelerateInterpolator());
        
        shimmerScaleX.start();
        shimmerScaleY.start();
        shimmerTilt.start();
        shimmerPulse.start();
    }
    
    /**
     * Runs four 300 ms steps one after another on a single property, giving 1200 ms in total. No
     * layer type is set here.
     */
    @StringProtectedV1
    @StringProtectedV2
    public void playBreathAnimation(final View allKeysContent) {
        // The name is rebuilt once and shared, so all four steps drive the same property.
        String property = unmask(slice(25, 30, 17315).intern()).intern();
        ObjectAnimator breath1 = ObjectAnimator.ofFloat(allKeysContent, property, 1f, 0.3f);
        ObjectAnimator breath2 = ObjectAnimator.ofFloat(allKeysContent, property, 0.3f, 1f);
        ObjectAnimator breath3 = ObjectAnimator.ofFloat(allKeysContent, property, 1f, 0.6f);
        ObjectAnimator breath4 = ObjectAnimator.ofFloat(allKeysContent, property, 0.6f, 1f);
        
        breath1.setDuration(300);
        breath2.setDuration(300);
        breath3.setDuration(300);
        breath4.setDuration(300);
        
        // playSequentially starts each step when the previous one ends. The values run
        // 1→0.3→1→0.6→1, and every step starts where the last one stopped.
        AnimatorSet breathSet = new AnimatorSet();
        breathSet.playSequentially(breath1, breath2, breath3, breath4);
        breathSet.start();
    }
    
    /**
     * Plays three 800 ms animators together with an overshoot. Each ends on its start value, so
     * the view returns to where it was.
     */
    @StringProtectedV1
    @StringProtectedV2
    public void playScaleBreathAnimation(final View allKeysContent) {
        ObjectAnimator scaleUp = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(186, 192, 15834).intern()).intern(), 1f, 1.1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(192, 198, 17792).intern()).intern(), 1f, 1.1f, 1f);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(198, 203, 25235).intern()).intern(), 1f, 0.7f, 1f);
        
        scaleUp.setDuration(800);
        scaleY.setDuration(800);
        rotation.setDuration(800);
        
        // The set's interpolator is applied to every child. This OvershootInterpolator uses its
        // default tension.
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleUp, scaleY, rotation);
        animSet.setInterpolator(new OvershootInterpolator());
        animSet.start();
    }
    
    /**
     * A single 600 ms swing on one property with no layer change and no listener.
     */
    @StringProtectedV1
    @StringProtectedV2
    public void playShakeAnimation(final View allKeysContent) {
        // Eight keyframes with a shrinking swing give seven segments of about 86 ms, ending at 0.
        float[] shakeValues = {0, -15, 15, -10, 10, -5, 5, 0};
        ObjectAnimator shake = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(203, 215, 21973).intern()).intern(), shakeValues);
        shake.setDuration(600);
        shake.setInterpolator(new AccelerateDecelerateInterpolator());
        shake.start();
    }
    
    /**
     * Picks one of five short effects from messageIndex. Each effect's end listener returns the
     * layer to LAYER_TYPE_NONE.
     */
    @StringProtectedV1
    @StringProtectedV2
    public void playFunnyMessageAnimation(final View container, final int messageIndex) {
        container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        
        // For example, an index of 7 gives variant 2. A negative index gives a negative remainder
        // that matches no case, so no animator starts.
        int animType = messageIndex % 5;
        // These three names are rebuilt once per call and shared by variants 0, 1 and 3. Variant 1
        // feeds its shake values into spinProperty.
        String spinProperty = unmask(slice(71, 79, 10149).intern()).intern();
        String verticalScaleProperty = unmask(slice(79, 85, 15305).intern()).intern();
        String horizontalScaleProperty = unmask(slice(85, 91, 3911).intern()).intern();
        
        switch (animType) {
            case 0:
                ObjectAnimator jiggle1 = ObjectAnimator.ofFloat(container, horizontalScaleProperty,
                        1f, 1.3f, 0.9f, 1.2f, 1f);
                ObjectAnimator jiggle2 = ObjectAnimator.ofFloat(container, verticalScaleProperty,
                        1f, 1.3f, 0.9f, 1.2f, 1f);
                jiggle1.setDuration(700);
                jiggle2.setDuration(700);
                // Only jiggle1 carries the listener. Both jiggles last 700 ms, so they end
                // together.
                jiggle1.addListener(new FunnyPulseEndListener(container));
                jiggle1.start();
                jiggle2.start();
                break;
                
            case 1:
                float[] funnyShake = {0, -15, 15, -12, 12, -8, 8, 0};
                ObjectAnimator shake = ObjectAnimator.ofFloat(container, spinProperty, funnyShake);
                shake.setDuration(600);
                shake.addListener(new FunnyShakeEndListener(container));
                shake.start();
                break;
                
            case 2:
                // The hop height is 50 dp converted to pixels, so it looks the same on any
                // density.
                float[] bounceY = {0, -dp(50), 0};
                ObjectAnimator bounce = ObjectAnimator.ofFloat(container,
                        unmask(slice(100, 112, 13025).intern()).intern(), bounceY);
                bounce.setDuration(500);
                bounce.setInterpolator(new BounceInterpolator());
                bounce.addListener(new FunnyBounceEndListener(container));
                bounce.start();
                break;
                
            case 3:
                // The spin and both scales last 600 ms and start together. The spin's end releases
                // the layer.
                ObjectAnimator spinAnim = ObjectAnimator.ofFloat(container, spinProperty, 0, 360);
                ObjectAnimator spinScale1 = ObjectAnimator.ofFloat(container, horizontalScaleProperty,
                        1f, 0.5f, 1.2f, 1f);
                ObjectAnimator spinScale2 = ObjectAnimator.ofFloat(container, verticalScaleProperty,
                        1f, 0.5f, 1.2f, 1f);
                spinAnim.setDuration(600);
                spinScale1.setDuration(600);
                spinScale2.setDuration(600);
                spinAnim.addListener(new FunnySpinEndListener(container));
                spinAnim.start();
                spinScale1.start();
                spinScale2.start();
                break;
                
            case 4:
                // Three keyframes 0,180,360 over 800 ms on a property rebuilt here rather than
                // taken from the shared names.
                float[] wobble = {0, 180, 360};
                ObjectAnimator wobbleAnim = ObjectAnimator.ofFloat(container,
                        unmask(slice(91, 100, 23102).intern()).intern(), wobble);
                wobbleAnim.setDuration(800);
                wobbleAnim.addListener(new FunnyWobbleEndListener(container));
                wobbleAnim.start();
                break;
        }
    }
    
    /**
     * Runs six 2500 ms animators at once. When the wild spin ends, JackpotEndListener releases the
     * layer and runs the optional callback.
     */
    @StringProtectedV1
    @StringProtectedV2
    public void playJackpotAnimation(final View allKeysContent, final Runnable onComplete) {
        allKeysContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        
        // 1800 degrees is five full turns. AccelerateInterpolator keeps speeding up, so the spin
        // stops at its fastest.
        ObjectAnimator spinWild = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(112, 120, 10079).intern()).intern(), 0f, 1800f);
        spinWild.setDuration(2500);
        spinWild.setInterpolator(new AccelerateInterpolator());
        
        // Six keyframes over 2500 ms give 500 ms segments. The scale swings between 0.3 and 2.5
        // before settling at 1.
        ObjectAnimator scaleAcrobatic1 = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(120, 126, 30487).intern()).intern(), 1f, 0.3f, 2.5f, 0.5f, 2f, 1f);
        ObjectAnimator scaleAcrobatic2 = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(126, 132, 17386).intern()).intern(), 1f, 0.3f, 2.5f, 0.5f, 2f, 1f);
        scaleAcrobatic1.setDuration(2500);
        scaleAcrobatic2.setDuration(2500);
        
        // Seven keyframes give six segments of about 417 ms. Each dip is shallower than the last
        // (0.1, 0.2, 0.3) and each returns to 1.
        ObjectAnimator spring = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(132, 137, 19419).intern()).intern(), 1f, 0.1f, 1f, 0.2f, 1f, 0.3f, 1f);
        spring.setDuration(2500);
        
        // Both flips run 0→360→720 in 2500 ms, two full turns each.
        ObjectAnimator flip1 = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(137, 146, 5007).intern()).intern(), 0f, 360f, 720f);
        ObjectAnimator flip2 = ObjectAnimator.ofFloat(allKeysContent,
                unmask(slice(146, 155, 8747).intern()).intern(), 0f, 360f, 720f);
        flip1.setDuration(2500);
        flip2.setDuration(2500);
        
        spinWild.addListener(new JackpotEndListener(allKeysContent, onComplete));
        
        spinWild.start();
        scaleAcrobatic1.start();
        scaleAcrobatic2.start();
        spring.start();
        flip1.start();
        flip2.start();
    }
    
    /**
     * Fades and scales the container in after a delay, bouncing on scale and overshooting on the
     * last animator. The end of bounceIn2 releases the layer.
     */
    @StringProtectedV1
    @StringProtectedV2
    public void playBounceInAnimation(final View container, final long delay) {
        container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        
        // These presets match the first keyframes. An ObjectAnimator does not apply its start
        // value until its delay has passed, so without them the view would show at full size
        // during the delay.
        container.setAlpha(0f);
        container.setScaleX(0.3f);
        container.setScaleY(0.3f);
        
        ObjectAnimator bounceIn1 = ObjectAnimator.ofFloat(container,
                unmask(slice(0, 5, 31840).intern()).intern(), 0f, 1f);
        ObjectAnimator bounceIn2 = ObjectAnimator.ofFloat(container,
                unmask(slice(5, 11, 3359).intern()).intern(), 0.3f, 1.1f, 0.9f, 1.05f, 1f);
        ObjectAnimator bounceIn3 = ObjectAnimator.ofFloat(container,
                unmask(slice(11, 17, 2846).intern()).intern(), 0.3f, 1.1f, 0.9f, 1.05f, 1f);
        ObjectAnimator bounceIn4 = ObjectAnimator.ofFloat(container,
                unmask(slice(17, 25, 9835).intern()).intern(), -180f, 0f);
        
        bounceIn1.setDuration(800);
        bounceIn2.setDuration(800);
        bounceIn3.setDuration(800);
        bounceIn4.setDuration(800);
        
        // The same delay on all four keeps them in step. For example, a delay of 200 means
        // everything finishes at 1000 ms.
        bounceIn1.setStartDelay(delay);
        bounceIn2.setStartDelay(delay);
        bounceIn3.setStartDelay(delay);
        bounceIn4.setStartDelay(delay);
        
        bounceIn2.setInterpolator(new BounceInterpolator());
        bounceIn3.setInterpolator(new BounceInterpolator());
        bounceIn4.setInterpolator(new OvershootInterpolator(1.5f));
        
        // bounceIn2 lasts as long as the others and starts with the same delay, so its end marks
        // the end of the whole effect.
        bounceIn2.addListener(new BounceInEndListener(container));
        
        bounceIn1.start();
        bounceIn2.start();
        bounceIn3.start();
        bounceIn4.start();
    }
    
    // XORs a range of the encoded table with the given key
    private static String slice(int start, int end, int key) {
        // The same mechanism as the nested copies. Only the key passed in differs, and each call
        // site supplies its own key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
    
    // Undoes the position-dependent character masking
    private static String unmask(String s) {
        // Same scheme as the nested copies but with different constants. Strings cut from the
        // outer table only come out right through this method.
        StringBuilder builder = new StringBuilder();
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            switch (index % 4) {
                case 0:
                    builder.append((char) (chars[index] ^ 0xac3fd723));
                    break;
                case 1:
                    builder.append((char) (chars[index] ^ 0xd064abf6));
                    break;
                case 2:
                    builder.append((char) (chars[index] ^ 0xdfb5eba3));
                    break;
                default:
                    builder.append((char) ~chars[index]);
                    break;
            }
        }
        return builder.toString();
    }
    
    /**
     * Ends the snowfall. onAnimationEnd also fires after a cancel, so the callback still runs if
     * the drop is cancelled.
     */
    static class SnowfallCompleteListener extends AnimatorListenerAdapter {
        private final View view;  // Strong reference
        private final Runnable onComplete;
        
        SnowfallCompleteListener(View view, Runnable onComplete) {
            this.view = view;
            this.onComplete = onComplete;
        }
        
        @Override
        public void onAnimationEnd(Animator animation) {
            // The layer is released before the callback, so the callback finds the view back on
            // normal rendering.
            view.setLayerType(View.LAYER_TYPE_NONE, null);
            onComplete.run();
        }
    }
    
     /**
      * Used when snowfall has no callback. It only releases the view's layer.
      */
     static class SnowfallEndListener extends AnimatorListenerAdapter {
        private final View view;
        
        SnowfallEndListener(View view) {
            this.view = view;
        }
        
        @Override
        public void onAnimationEnd(Animator animation) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
    
     /**
      * Releases the container's layer when the shatter shake ends.
      */
     static class ShatterLayerResetListener extends AnimatorListenerAdapter {
        private final ViewGroup container;
        
        ShatterLayerResetListener(ViewGroup container) {
            this.container = container;
        }
        
        @Override
        public void onAnimationEnd(Animator animation) {
            container.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
    
     /**
      * Second stage of the fireworks effect. It bounces the scale back from the pulse's end value,
      * and its own end releases the layer.
      */
     static class FireworkBounceListener extends AnimatorListenerAdapter {
        /**
         * Read only by this class's slice, which produces the two property names used in the
         * bounce stage.
         */
        private static short[] encoded = {14871, 2291, -11494, -15803, 14849, 2248, 1715, 13399, -4162, -287, 1701,
                13421};
        private final View view;
        FireworkBounceListener(View view) {
            this.view = view;
        }
        @Override
        @StringProtectedV1
        @StringProtectedV2
        public void onAnimationEnd(Animator animation) {
            // The keyframes start at 0.7, the value the pulse ended on, so the handover does not
            // jump.
            ObjectAnimator bounceX = ObjectAnimator.ofFloat(view, unmask(slice(0, 6, 15830).intern()).intern(),
                    0.7f, 1.1f, 1f);
            ObjectAnimator bounceY = ObjectAnimator.ofFloat(view, unmask(slice(6, 12, 370).intern()).intern(),
                    0.7f, 1.1f, 1f);
            bounceX.setDuration(500);
            bounceY.setDuration(500);
            bounceX.setInterpolator(new BounceInterpolator());
            bounceY.setInterpolator(new BounceInterpolator());
            // Only bounceX carries the final reset. Both bounces last 500 ms.
            bounceX.addListener(new FireworkLayerResetListener(view));
            bounceX.start();
            bounceY.start();
        }
        
        // XORs a range of the encoded table with the given key
        private static String slice(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }
        
        // Undoes the position-dependent character masking
        private static String unmask(String s) {
            StringBuilder builder = new StringBuilder();
            char[] chars = s.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                switch (index % 4) {
                    case 0:
                        builder.append((char) (chars[index] ^ 0xff4207b2));
                        break;
                    case 1:
                        builder.append((char) (chars[index] ^ 0xa2cc3546));
                        break;
                    case 2:
                        builder.append((char) (chars[index] ^ 0x730feead));
                        break;
                    default:
                        builder.append((char) ~chars[index]);
                        break;
                }
            }
            return builder.toString();
        }
        
        /**
         * Last step of the fireworks effect. It returns the view's layer to LAYER_TYPE_NONE.
         */
        static class FireworkLayerResetListener extends AnimatorListenerAdapter {
            private final View view;
            
            FireworkLayerResetListener(View view) {
                this.view = view;
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }
    
     /**
      * Follow-up to the magic spin. It eases all three rotations back to 0 over 500 ms, then
      * releases the layer.
      */
     static class MagicSpinListener extends AnimatorListenerAdapter {
        /**
         * Read only by this class's slice, which produces the three property names for the reset.
         */
        private static short[] encoded = {3440, 16104, -821, -2708, 3446, 16110, -816, -2717, 3418, 13369, 1953,
                -14974, -13275, 13375, 1959, -14951, -13270, 13330, 30819, 19451, -30248, -32641, 30821, 19453, -30269,
                -32656};
        private final View view;
        MagicSpinListener(View view) {
            this.view = view;
        }
        @Override
        @StringProtectedV1
        @StringProtectedV2
        public void onAnimationEnd(Animator animation) {
            // Each reset starts from the view's current value. After the Z spin, getRotation reads
            // 720, so that reset runs 720 back to 0.
            ObjectAnimator resetX = ObjectAnimator.ofFloat(view, unmask(slice(0, 9, 2802).intern()).intern(),
                    view.getRotationX(), 0f);
            ObjectAnimator resetY = ObjectAnimator.ofFloat(view, unmask(slice(9, 18, 13243).intern()).intern(),
                    view.getRotationY(), 0f);
            ObjectAnimator resetZ = ObjectAnimator.ofFloat(view, unmask(slice(18, 26, 32737).intern()).intern(),
                    view.getRotation(), 0f);
            resetX.setDuration(500);
            resetY.setDuration(500);
            resetZ.setDuration(500);
            // Only resetX carries the final reset. All three resets last 500 ms.
            resetX.addListener(new MagicSpinLayerResetListener(view));
            resetX.start();
            resetY.start();
            resetZ.start();
        }
        
        // XORs a range of the encoded table with the given key
        private static String slice(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }
        
        // Undoes the position-dependent character masking
        private static String unmask(String s) {
            StringBuilder builder = new StringBuilder();
            char[] chars = s.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                switch (index % 4) {
                    case 0:
                        builder.append((char) (chars[index] ^ 0xff4207f0));
                        break;
                    case 1:
                        builder.append((char) (chars[index] ^ 0xa2cc3475));
                        break;
                    case 2:
                        builder.append((char) (chars[index] ^ 0x730ff64d));
                        break;
                    default:
                        builder.append((char) ~chars[index]);
                        break;
                }
            }
            return builder.toString();
        }
        
        /**
         * Final step of the magic effect. It releases the layer once the rotations are back at 0.
         */
        static class MagicSpinLayerResetListener extends AnimatorListenerAdapter {
            private final View view;
            
            MagicSpinLayerResetListener(View view) {
                this.view = view;
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }
    
     /**
      * Second stage of the touch press. It springs the scale back and undoes the tilt, then passes
      * the callback on to TouchActionListener.
      */
     static class TouchBounceListener extends AnimatorListenerAdapter {
        /**
         * Read only by this class's slice, which produces the three property names for the
         * spring-back.
         */
        private static short[] encoded = {8872, 7096, 18737, -10906, 8894, 7043, 18287, 32383, 11510, -20319, 18297,
                32325, 23960, 25733, 13845, -21926, 23966, 25731, 13838, -21931};
        private final View container;
        private final Runnable onComplete;
        
        TouchBounceListener(View container, Runnable onComplete) {
            this.container = container;
            this.onComplete = onComplete;
        }
        
        /**
         * A cancelled press still ends through this method, so the spring-back starts even then.
         */
        @Override
        @StringProtectedV1
        @StringProtectedV2
        public void onAnimationEnd(Animator animation) {
            // The keyframes start at 0.85, where the press stopped, then overshoot to 1.1 and
            // settle at 1.
            ObjectAnimator bounceScaleX = ObjectAnimator.ofFloat(container,
                    unmask(slice(0, 6, 10997).intern()).intern(), 0.85f, 1.1f, 1f);
            ObjectAnimator bounceScaleY = ObjectAnimator.ofFloat(container,
                    unmask(slice(6, 12, 20274).intern()).intern(), 0.85f, 1.1f, 1f);
            // The reset starts from the tilt left by the press (±5) and returns it to 0.
            ObjectAnimator resetRotation = ObjectAnimator.ofFloat(container,
                    unmask(slice(12, 20, 21956).intern()).intern(), container.getRotation(), 0f);
            
            bounceScaleX.setDuration(400);
            bounceScaleY.setDuration(400);
            resetRotation.setDuration(400);
            
            // An OvershootInterpolator with tension 2 adds extra overshoot on top of the 1.1
            // keyframe.
            bounceScaleX.setInterpolator(new OvershootInterpolator(2f));
            bounceScaleY.setInterpolator(new OvershootInterpolator(2f));
            resetRotation.setInterpolator(new OvershootInterpolator(2f));
            
            // Only bounceScaleX carries the final listener. All three spring-back animators last
            // 400 ms.
            bounceScaleX.addListener(new TouchActionListener(container, onComplete));
            
            bounceScaleX.start();
            bounceScaleY.start();
            resetRotation.start();
        }
        
        // XORs a range of the encoded table with the given key
        private static String slice(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }
        
        // Undoes the position-dependent character masking
        private static String unmask(String s) {
            StringBuilder builder = new StringBuilder();
            char[] chars = s.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                switch (index % 4) {
                    case 0:
                        builder.append((char) (chars[index] ^ 0xff42082e));
                        break;
                    case 1:
                        builder.append((char) (chars[index] ^ 0xa2cc312e));
                        break;
                    case 2:
                        builder.append((char) (chars[index] ^ 0x731063a5));
                        break;
                    default:
                        builder.append((char) ~chars[index]);
                        break;
                }
            }
            return builder.toString();
        }
        
        /**
         * Last step of the touch effect. It releases the layer, then runs the callback if there is
         * one.
         */
        static class TouchActionListener extends AnimatorListenerAdapter {
            private final View container;
            private final Runnable onComplete;
            
            TouchActionListener(View container, Runnable onComplete) {
                this.container = container;
                this.onComplete = onComplete;
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setLayerType(View.LAYER_TYPE_NONE, null);
                // playTouchAnimation accepts a null callback, so the check is needed here.
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        }
        
    }
    
     /**
      * End of variant 1 of the funny-message effect. It releases the container's layer.
      */
     static class FunnyShakeEndListener extends AnimatorListenerAdapter {
        private final View view;
        
        FunnyShakeEndListener(View view) {
            this.view = view;
        }
        
        @Override
        public void onAnimationEnd(Animator animation) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
    
     /**
      * End of variant 2, the hop. It releases the container's layer.
      */
     static class FunnyBounceEndListener extends AnimatorListenerAdapter {
        private final View view;
        
        FunnyBounceEndListener(View view) {
            this.view = view;
        }
        
        @Override
        public void onAnimationEnd(Animator animation) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
    
     /**
      * End of variant 3, the spin with scale. It releases the container's layer.
      */
     static class FunnySpinEndListener extends AnimatorListenerAdapter {
        private final View view;
        
        FunnySpinEndListener(View view) {
            this.view = view;
        }
        
        @Override
        public void onAnimationEnd(Animator animation) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
    
     /**
      * End of variant 4, the wobble. It releases the container's layer.
      */
     static class FunnyWobbleEndListener extends AnimatorListenerAdapter {
        private final View view;
        
        FunnyWobbleEndListener(View view) {
            this.view = view;
        }
        
        @Override
        public void onAnimationEnd(Animator animation) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
    
     /**
      * End of variant 0, the jiggle. It releases the container's layer.
      */
     static class FunnyPulseEndListener extends AnimatorListenerAdapter {
        private final View view;
        
        FunnyPulseEndListener(View view) {
            this.view = view;
        }
        
        @Override
        public void onAnimationEnd(Animator animation) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
    
     /**
      * End of the jackpot effect. The layer is released first, then the optional callback runs,
      * including after a cancel.
      */
     static class JackpotEndListener extends AnimatorListenerAdapter {
        private final View view;
        private final Runnable onComplete;
        JackpotEndListener(View view, Runnable onComplete) {
            this.view = view;
            this.onComplete = onComplete;
        }
        @Override
        public void onAnimationEnd(Animator animation) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }
      /**
       * End of the bounce-in effect. It releases the container's layer once bounceIn2 finishes.
       */
      static class BounceInEndListener extends AnimatorListenerAdapter {
        private final View view;
        
        BounceInEndListener(View view) {
            this.view = view;
        }
        
        @Override
        public void onAnimationEnd(Animator animation) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
