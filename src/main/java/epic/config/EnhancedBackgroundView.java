/*
 * Draws a full-view animated background that cycles through twelve visual modes, each a gradient
 * fill plus one or two sets of moving shapes, with touch ripples drawn over every mode.
 * startAnimation creates an endlessly repeating ValueAnimator whose frame listener advances the
 * shared timing state, moves backgroundMode on every 3.5 seconds, moves only the current mode's
 * shapes and then invalidates the view. onDraw dispatches on the same backgroundMode to one draw
 * method and paints ripples last. All shapes share the view's single Paint and Random, and most
 * store positions as fractions of the view size so they scale with it. Gradient colors are rebuilt
 * on every frame by XOR-decoding slices of short tables into text for Color.parseColor.
 */
package epic.config;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.StringProtectedV1;
import unnamed.StringProtectedV2;

/**
 * Holds one pool per shape kind, filled once in init; only the ripples list changes size
 * afterwards, as touches add entries and updates remove them.
 */
public class EnhancedBackgroundView extends View {
    /**
     * Shared by every draw method and shape. Each caller sets the shader, color, style or stroke
     * width it needs before drawing, and every shape that switches to STROKE sets FILL back, so
     * shapes that never set a style draw filled.
     */
    private Paint paint;
    private List<Particle> particles;
    private List<Wave> waves;
    /**
     * Live touch ripples, at most three, appended by RippleTouchListener and removed in
     * updateAllParticles once finished.
     */
    private List<Ripple> ripples;
    private List<StarParticle> stars;
    private List<BubbleParticle> bubbles;
    private List<RainbowRing> rainbowRings;
    private List<LightningBolt> lightningBolts;
    private List<ColorfulSquare> squares;
    private List<SpiralParticle> spirals;
    /**
     * Feeds every shape's reset, so all random placement, speed and color choices come from this
     * one generator.
     */
    private Random random;
    private ValueAnimator animator;
    /**
     * Animator value from 0 to 1 over each 15 s cycle; only the two scrolling-gradient modes read
     * it.
     */
    private float animationProgress = 0;
    /**
     * Phase added to every Wave's sine. It grows by 0.015 per animator frame in every mode and is
     * never wrapped, so it counts frames rather than seconds.
     */
    private float waveOffset = 0;
    /**
     * Index into the MODE_ constants; onDraw and updateAllParticles must use the same numbering
     * for a mode to both move and show.
     */
    private int backgroundMode = 0;
    /**
     * Wall-clock milliseconds of the previous frame, used to derive deltaTime in seconds.
     */
    private long lastUpdateTime;
    /**
     * Must equal the number of MODE_ constants, since both setBackgroundMode and the automatic
     * switch wrap with it.
     */
    private static final int MODE_COUNT = 12;
    /**
     * Several modes share pools: 0, 8 and 9 use particles, 1 and 10 the waves, 3, 9 and 11 the
     * bubbles, 2 and 11 the stars. A shared pool carries its motion from one of those modes into
     * the next.
     */
    private static final int MODE_BLUE_PARTICLE = 0;
    private static final int MODE_PURPLE_WAVE = 1;
    private static final int MODE_DARK_STARRY = 2;
    private static final int MODE_CYAN_BUBBLE = 3;
    private static final int MODE_INDIGO_RING = 4;
    private static final int MODE_GRAY_LIGHTNING = 5;
    private static final int MODE_TEAL_GEOMETRIC = 6;
    private static final int MODE_VIOLET_SPIRAL = 7;
    private static final int MODE_NAVY_GRADIENT = 8;
    private static final int MODE_LAVENDER_MIST = 9;
    private static final int MODE_SLATE_WAVE = 10;
    private static final int MODE_AQUA_PARADISE = 11;

    // time of the last automatic or manual mode switch
    private long lastModeChange = 0;

    /**
     * Builds every pool up front, so the frame loop never creates shape objects except ripples
     * from touches.
     */
    public EnhancedBackgroundView(Context context) {
        super(context);
        init();
    }

    /**
     * Later code relies on the pool sizes set here: drawNavyGradient reads particles 0 to 14 and
     * drawLavenderMist particles 0 to 9 by index, so particles must keep at least 15 entries, and
     * skipRate in drawBlueParticle depends on there being more than 15.
     */
    @StringProtectedV1 
    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        
        particles = new ArrayList<>();
        waves = new ArrayList<>();
        ripples = new ArrayList<>();
        stars = new ArrayList<>();
        bubbles = new ArrayList<>();
        rainbowRings = new ArrayList<>();
        lightningBolts = new ArrayList<>();
        squares = new ArrayList<>();
        spirals = new ArrayList<>();
        // random must be set before the pools are built, because every shape constructor calls
        // reset, which reads it.
        random = new Random();
        // Both clocks start at construction, so the first frame's delta covers all the time until
        // startAnimation runs; updateAllParticles caps it.
        lastUpdateTime = System.currentTimeMillis();
        lastModeChange = System.currentTimeMillis();
        
        for (int i = 0; i < 20; i++) {
            particles.add(new Particle());
        }
        
        for (int i = 0; i < 3; i++) {
            waves.add(new Wave(i));
        }
        
        for (int i = 0; i < 40; i++) {
            stars.add(new StarParticle());
        }
        
        for (int i = 0; i < 15; i++) {
            bubbles.add(new BubbleParticle());
        }
        
        for (int i = 0; i < 5; i++) {
            rainbowRings.add(new RainbowRing());
        }
        
        for (int i = 0; i < 4; i++) {
            lightningBolts.add(new LightningBolt());
        }
        
        for (int i = 0; i < 12; i++) {
            squares.add(new ColorfulSquare());
        }
        
        for (int i = 0; i < 10; i++) {
            spirals.add(new SpiralParticle());
        }
        
        // touches spawn ripples
        setOnTouchListener(new RippleTouchListener());
        
        // Renders the view into an offscreen hardware layer; because the frame listener
        // invalidates every frame, the layer is redrawn each frame.
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Wraps non-negative input into 0 to 11, so 13 becomes 1. A negative mode stays negative in
     * Java (−3 % 12 is −3), matches no case in onDraw or updateAllParticles, and only ripples show
     * until the automatic switch has counted it up to 0. Resetting lastModeChange gives the chosen
     * mode a full 3.5 s before the frame listener moves on. Nothing is invalidated here, so the
     * change appears at the next animator frame.
     */
    public void setBackgroundMode(int mode) {
        this.backgroundMode = mode % MODE_COUNT;
        lastModeChange = System.currentTimeMillis();
    }

    @StringProtectedV1 
    public void startAnimation() {
        // The animator's value only drives the gradient offsets. Particle motion uses the measured
        // wall-clock delta. A running animator from an earlier call is stopped first.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0, 1);
        // The 15000 ms duration sets animationProgress's period; with infinite repeats and a
        // linear interpolator it climbs evenly from 0 to 1 and restarts at 0.
        animator.setDuration(15000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new AnimationFrameListener());
        animator.start();
    }

    /**
     * Moves only the shapes the current mode draws, so the pools of other modes stay where they
     * stopped until their mode comes back. Ripples are advanced in every mode, including a
     * negative one.
     */
    @StringProtectedV1 
    private void updateAllParticles(float deltaTime) {
        // Caps one step at 0.1 s so a long gap, such as the wait before the first frame, moves
        // shapes as if only 0.1 s passed: after a 2 s stall a particle with vx = 0.002 still moves
        // only 0.002 × 0.1 × 60 = 0.012 of the width.
        if (deltaTime > 0.1f) deltaTime = 0.1f;
        
        switch (backgroundMode) {
            case MODE_BLUE_PARTICLE:
            case MODE_NAVY_GRADIENT:
                for (Particle p : particles) {
                    p.update(deltaTime);
                }
                break;
            case MODE_PURPLE_WAVE:
            case MODE_SLATE_WAVE:
                for (Wave w : waves) {
                    w.update(waveOffset);
                }
                break;
            case MODE_DARK_STARRY:
                for (StarParticle s : stars) {
                    s.update(deltaTime);
                }
                break;
            case MODE_CYAN_BUBBLE:
                for (BubbleParticle b : bubbles) {
                    b.update(deltaTime);
                }
                break;
            // All 20 particles move here although drawLavenderMist shows only the first 10.
            case MODE_LAVENDER_MIST:
                for (BubbleParticle b : bubbles) {
                    b.update(deltaTime);
                }
                for (Particle p : particles) {
                    p.update(deltaTime);
                }
                break;
            case MODE_INDIGO_RING:
                for (RainbowRing r : rainbowRings) {
                    r.update(deltaTime);
                }
                break;
            case MODE_GRAY_LIGHTNING:
                for (LightningBolt l : lightningBolts) {
                    l.update(deltaTime);
                }
                break;
            case MODE_TEAL_GEOMETRIC:
                for (ColorfulSquare sq : squares) {
                    sq.update(deltaTime);
                }
                break;
            case MODE_VIOLET_SPIRAL:
                for (SpiralParticle sp : spirals) {
                    sp.update(deltaTime);
                }
                break;
            // Every bubble and star moves here although drawAquaParadise shows only a subset of
            // each.
            case MODE_AQUA_PARADISE:
                for (BubbleParticle b : bubbles) {
                    b.update(deltaTime);
                }
                for (StarParticle s : stars) {
                    s.update(deltaTime);
                }
                break;
        }
        
        // update ripples and drop finished ones
        for (int i = ripples.size() - 1; i >= 0; i--) {
            // Walking backward lets remove(i) drop an entry without shifting a not-yet-visited one
            // into index i.
            Ripple r = ripples.get(i);
            r.update(deltaTime);
            if (r.isDead()) {
                // remove(int) removes by index here, not by value.
                ripples.remove(i);
            }
        }
    }

    /**
     * Stops frame callbacks while keeping the animator's position; a never-started or
     * already-paused animator is left as is.
     */
    public void pauseAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    public void resumeAnimation() {
        if (animator != null && animator.isPaused()) {
            animator.resume();
            // Restarting the clock keeps the paused time out of the next deltaTime; without it the
            // first delta after a resume would equal the whole pause, though updateAllParticles
            // would still cap it at 0.1 s.
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    // The animator's listener holds this view, so it is paused while the view is off the window.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only resumes an animator paused earlier; it never starts one, so startAnimation is still
        // needed the first time.
        resumeAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        pauseAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Reads backgroundMode at draw time, so a switch made by the frame listener shows in the draw
     * that follows it. Width and height are read anew each frame, and fractional positions are
     * scaled by them, so a resize moves shapes proportionally while their pixel sizes stay the
     * same.
     */
    @StringProtectedV1 
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int w = getWidth();
        int h = getHeight();
        
        switch (backgroundMode) {
            case MODE_BLUE_PARTICLE:
                drawBlueParticle(canvas, w, h);
                break;
            case MODE_PURPLE_WAVE:
                drawPurpleWave(canvas, w, h);
                break;
            case MODE_DARK_STARRY:
                drawDarkStarry(canvas, w, h);
                break;
            case MODE_CYAN_BUBBLE:
                drawCyanBubble(canvas, w, h);
                break;
            case MODE_INDIGO_RING:
                drawIndigoRing(canvas, w, h);
                break;
            case MODE_GRAY_LIGHTNING:
                drawGrayLightning(canvas, w, h);
                break;
            case MODE_TEAL_GEOMETRIC:
                drawTealGeometric(canvas, w, h);
                break;
            case MODE_VIOLET_SPIRAL:
                drawVioletSpiral(canvas, w, h);
                break;
            case MODE_NAVY_GRADIENT:
                drawNavyGradient(canvas, w, h);
                break;
            case MODE_LAVENDER_MIST:
                drawLavenderMist(canvas, w, h);
                break;
            case MODE_SLATE_WAVE:
                drawSlateWave(canvas, w, h);
                break;
            case MODE_AQUA_PARADISE:
                drawAquaParadise(canvas, w, h);
                break;
        }
        
        // ripples are drawn on top of every mode
        paint.setShader(null);
        for (Ripple ripple : ripples) {
            ripple.draw(canvas, paint);
        }
    }

    // ===== mode 0: blue particles =====
    @StringProtectedV1 
    @StringProtectedV2 
    private void drawBlueParticle(Canvas canvas, int w, int h) {
        // scrolling gradient background
        float offsetY = animationProgress * h * 2;
        // offsetY shifts the gradient down by up to twice the height per 15 s cycle: for h = 1000
        // and progress 0.25 it is 500, so the gradient runs from (0, 500) to (w, 1500). MIRROR
        // repeats the colors reflected beyond both ends, so the part of the view outside that span
        // is still filled. Each of the four colors comes from its own 7-entry slice and key and is
        // decoded and parsed again on every frame.
        LinearGradient gradient = new LinearGradient(
            0, offsetY, w, h + offsetY,
            new int[]{
                Color.parseColor(decodeString(decodeSlice(21, 28, 15845).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(28, 35, 11186).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(35, 42, 3079).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(42, 49, 3283).intern()).intern())
            },
            null,
            Shader.TileMode.MIRROR
        );
        paint.setShader(gradient);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        
        // draw only every second particle when there are many
        int skipRate = particles.size() > 15 ? 2 : 1;
        // With the 20 particles from init the step is 2, so indices 0, 2, …, 18 are drawn, 10 of
        // 20, while updateAllParticles still moves all 20.
        for (int i = 0; i < particles.size(); i += skipRate) {
            Particle p = particles.get(i);
            p.draw(canvas, paint, w, h);
        }
    }

    // ===== mode 1: purple waves =====
    @StringProtectedV1 
    @StringProtectedV2 
    private void drawPurpleWave(Canvas canvas, int w, int h) {
        // Vertical gradient from top to bottom; the waves then paint translucent fills over it
        // from their baselines down to the bottom edge.
        LinearGradient gradient = new LinearGradient(
            0, 0, 0, h,
            new int[]{
                Color.parseColor(decodeString(decodeSlice(182, 189, 24435).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(189, 196, 10719).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(196, 203, 21988).intern()).intern())
            },
            null,
            Shader.TileMode.CLAMP
        );
        paint.setShader(gradient);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        
        // Waves draw in list order, so the wave with the lowest baseline, index 2, lands over the
        // two above it.
        for (Wave wave : waves) {
            wave.draw(canvas, paint, w, h);
        }
    }

    // ===== mode 2: dark starry sky =====

    private static short[] encodedTable = {5439, -10354, 30248, -2750, 5412, -10246, 30252, 11368, -4391, 20351, -13202, 11386, -4436,
            20238, 780, -15937, 24594, -7420, 790, -15925, 24685, 8741, -8043, 16743, -15831, 8805, -8045, 16688,
            13426, -2367, 22324, -11144, 13411, -2358, 22381, 5063, -11919, 28884, -3121, 5072, -11996, 28806, 4883,
            -11871, 28672, -3308, 4945, -11791, 28675, 23539, -26302, 14564, -17522, 23443, -26314, 14560, 8827,
            -7990, 16748, -15747, 8815, -8005, 16747, 26544, -23295, 1191, -30791, 26531, -23289, 1187, 6022,
            -10953, 29841, -2167, 6033, -10955, 29849, 6888, -10151, 31231, -1309, 6830, -10160, 31229, 28129,
            -20655, 3751, -29204, 28145, -20649, 3747, 1716, -15353, 26064, -6472, 1746, -15360, 26019, 8715, -8007,
            16664, -15872, 8721, -8001, 16745, 22535, -25934, 15125, -18419, 22629, -25936, 15124, 11544, -4182,
            19983, -13036, 11645, -4192, 20089, 22577, -25981, 15184, -18373, 22563, -25870, 15139, 10871, -5949,
            18707, -13698, 10774, -5963, 18784, 10549, -5246, 19027, -14030, 10532, -5134, 19024, 10292, -5492,
            19287, -14276, 10325, -5392, 19282, 11127, -5710, 18532, -13559, 11105, -5709, 18531, 23279, -26529,
            14729, -17694, 23295, -26535, 14733, 4573, -11410, 29378, -3631, 4555, -11419, 29385, 31618, -18128,
            6300, -25719, 31640, -18110, 6375, 3521, -12427, 28325, -4664, 3488, -12541, 28374, 16563, -32250, 9173,
            -24387, 16548, -32246, 9175, 13855, -2904, 21881, -10735, 13950, -2905, 21881, 18980, -30563, 10566,
            -21975, 18995, -30492, 10562, 16402, -32096, 8962, -24551, 16390, -32089, 9075, 17665, -30795, 9746,
            -23288, 17767, -30793, 9831, 28232, -21249, 3423, -29120, 28207, -21263, 3373, 24553, -25256, 15614,
            -16416, 24563, -25251, 15501, 25993, -22728, 1694, -31346, 26003, -22721, 1772, 22328, -27253, 13353,
            -18618, 22317, -27264, 13406, 1866, -14850, 25640, -6330, 1884, -14967, 25692, 5951, -10871, 29789,
            -2251, 5931, -10755, 29738, 31957, -16787, 8135, -25379, 31939, -16873, 8118};

    /**
     * Returns characters start up to, but not including, end of encodedTable, each XORed with key.
     * The range must satisfy 0 ≤ start ≤ end ≤ table length. Every call here uses a 7-entry slice.
     */
    private static String decodeSlice(int start, int end, int key) {
        // Each short is sign-extended to int before the XOR, and the cast to char keeps the low 16
        // bits, so a negative entry still yields a full 16-bit char. The slices used by the twelve
        // draw methods don't overlap and run in 7-entry steps from 0 to 266.
        char[] txt = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            txt[index] = (char) (encodedTable[index + start] ^ key);
        }
        return new String(txt);
    }

    /**
     * Second stage applied to every decodeSlice result: character i gets one of four transforms
     * chosen by i % 4, so a 7-character input uses cases 0, 1, 2, 3, 0, 1, 2. Casting the XOR
     * result to char keeps only the low 16 bits of each int constant. The output goes to
     * Color.parseColor, which throws IllegalArgumentException on text it can't parse.
     */
    private static String decodeString(String encoded) {
        StringBuilder decode = new StringBuilder();
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 4) {
                case 0:
                    decode.append((char) (chars[i] ^ 0xBAB11FE3));
                    break;
                case 1:
                    decode.append((char) (chars[i] ^ 0xEEE9DD41));
                    break;
                case 2:
                    decode.append((char) (chars[i] ^ 0x274F7CE7));
                    break;
                default:
                    // Flips all 16 bits of the char; ~ works on the char promoted to int, and the
                    // cast drops the upper bits.
                    decode.append((char) ~chars[i]);
                    break;
            }
        }
        return decode.toString();
    }

    // separate table and keys used by Ripple
    private static short[] rippleEncodedTable = {129, 14389, -13254, -27147, 151, 14415, -13237, 25441, 23512, -20565, -2458, 25458,
            23465, -20514, 19970, 30414, -32055, -9467, 19988, 30391, -32067};

    /**
     * Same XOR scheme as decodeSlice but over rippleEncodedTable; Ripple reads the slices 0 to 7,
     * 7 to 14 and 14 to 21.
     */
    private static String decodeRippleSlice(int start, int end, int key) {
        char[] txt = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            txt[index] = (char) (rippleEncodedTable[index + start] ^ key);
        }
        return new String(txt);
    }

    /**
     * Same position-by-position scheme as decodeString with its own constants, so text from
     * rippleEncodedTable must go through this method and not decodeString.
     */
    private static String decodeRippleString(String encoded) {
        StringBuilder decode = new StringBuilder();
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 4) {
                case 0:
                    decode.append((char) (chars[i] ^ 0xC3586A9F));
                    break;
                case 1:
                    decode.append((char) (chars[i] ^ 0x59985231));
                    break;
                case 2:
                    decode.append((char) (chars[i] ^ 0xCEF0A632));
                    break;
                default:
                    decode.append((char) ~chars[i]);
                    break;
            }
        }
        return decode.toString();
    }

    @StringProtectedV1 
    @StringProtectedV2 
    private void drawDarkStarry(Canvas canvas, int w, int h) {
        // Vertical three-color gradient. StarParticle.draw sets only a color, so it depends on the
        // shader being cleared just before the stars are drawn.
        LinearGradient gradient = new LinearGradient(
            0, 0, 0, h,
            new int[]{
                Color.parseColor(decodeString(decodeSlice(70, 77, 2118).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(77, 84, 1320).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(84, 91, 29217).intern()).intern())
            },
            null,
            Shader.TileMode.CLAMP
        );
        paint.setShader(gradient);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        
        for (StarParticle s : stars) {
            s.draw(canvas, paint, w, h);
        }
    }

    // ===== mode 3: cyan bubbles =====

    @StringProtectedV1 
    @StringProtectedV2 
    private void drawCyanBubble(Canvas canvas, int w, int h) {
        // Diagonal gradient from the top-left to the bottom-right corner. Bubbles start below the
        // bottom edge, so a freshly reset bubble can stay out of view for a while.
        LinearGradient gradient = new LinearGradient(
            0, 0, w, h,
            new int[]{
                Color.parseColor(decodeString(decodeSlice(49, 56, 17459).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(56, 63, 15803).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(63, 70, 30832).intern()).intern())
            },
            null,
            Shader.TileMode.CLAMP
        );
        paint.setShader(gradient);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        
        for (BubbleParticle b : bubbles) {
            b.draw(canvas, paint, w, h);
        }
    }

    // ===== mode 4: indigo rings =====

    @StringProtectedV1 
    @StringProtectedV2 
    private void drawIndigoRing(Canvas canvas, int w, int h) {
        // Diagonal gradient under stroked rings; RainbowRing.draw sets FILL back once it has drawn
        // its outline.
        LinearGradient gradient = new LinearGradient(
            0, 0, w, h,
            new int[]{
                Color.parseColor(decodeString(decodeSlice(112, 119, 13016).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(119, 126, 18417).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(126, 133, 13751).intern()).intern())
            },
            null,
            Shader.TileMode.CLAMP
        );
        paint.setShader(gradient);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        
        for (RainbowRing r : rainbowRings) {
            r.draw(canvas, paint, w, h);
        }
    }

    // ===== mode 5: gray lightning =====

    @StringProtectedV1 
    @StringProtectedV2 
    private void drawGrayLightning(Canvas canvas, int w, int h) {
        // Vertical gradient. Each bolt is a polyline in fractions of the view, so it stretches
        // with the view's size.
        LinearGradient gradient = new LinearGradient(
            0, 0, 0, h,
            new int[]{
                Color.parseColor(decodeString(decodeSlice(91, 98, 6516).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(98, 105, 15819).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(105, 112, 18375).intern()).intern())
            },
            null,
            Shader.TileMode.CLAMP
        );
        paint.setShader(gradient);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        
        for (LightningBolt l : lightningBolts) {
            l.draw(canvas, paint, w, h);
        }
    }

    // ===== mode 6: teal geometric squares =====

    @StringProtectedV1 
    @StringProtectedV2 
    private void drawTealGeometric(Canvas canvas, int w, int h) {
        // Squares rotate about their own centers inside canvas save and restore, so this
        // background fill and the next frame's fill are drawn unrotated.
        LinearGradient gradient = new LinearGradient(
            0, 0, w, h,
            new int[]{
                Color.parseColor(decodeString(decodeSlice(224, 231, 16425).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(231, 238, 31305).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(238, 245, 18680).intern()).intern())
            },
            null,
            Shader.TileMode.CLAMP
        );
        paint.setShader(gradient);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        
        for (ColorfulSquare sq : squares) {
            sq.draw(canvas, paint, w, h);
        }
    }

    // ===== mode 7: violet spiral =====

    @StringProtectedV1 
    @StringProtectedV2 
    private void drawVioletSpiral(Canvas canvas, int w, int h) {
        // Diagonal gradient. Spiral particles are placed in pixels around the view center rather
        // than at stored fractions, so how far they spread depends on their radius and not on the
        // view size.
        LinearGradient gradient = new LinearGradient(
            0, 0, w, h,
            new int[]{
                Color.parseColor(decodeString(decodeSlice(245, 252, 6282).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(252, 259, 2303).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(259, 266, 25365).intern()).intern())
            },
            null,
            Shader.TileMode.CLAMP
        );
        paint.setShader(gradient);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        
        for (SpiralParticle sp : spirals) {
            sp.draw(canvas, paint, w, h);
        }
    }
    
    // ===== modes 8-11 =====
    
    // mode 8: navy gradient
    @StringProtectedV2 
    @StringProtectedV1 
    private void drawNavyGradient(Canvas canvas, int w, int h) {
        // Scrolls half as fast as drawBlueParticle, since offsetY reaches h rather than 2h at the
        // end of a cycle: for h = 800 and progress 0.5 the gradient starts 400 px down.
        float offsetY = animationProgress * h;
        LinearGradient gradient = new LinearGradient(
            0, offsetY, w, h + offsetY,
            new int[]{
                Color.parseColor(decodeString(decodeSlice(154, 161, 17711).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(161, 168, 3613).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(168, 175, 25666).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(175, 182, 4609).intern()).intern())
            },
            null,
            Shader.TileMode.MIRROR
        );
        paint.setShader(gradient);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        
        // Draws the first 15 particles by index with no skipping, so particles must hold at least
        // 15 entries or get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < 15; i++) {
            Particle p = particles.get(i);
            p.draw(canvas, paint, w, h);
        }
    }
    
    // mode 9: lavender mist
    @StringProtectedV2 
    @StringProtectedV1 
    private void drawLavenderMist(Canvas canvas, int w, int h) {
        // Vertical gradient under all 15 bubbles and the first 10 particles.
        LinearGradient gradient = new LinearGradient(
            0, 0, 0, h,
            new int[]{
                Color.parseColor(decodeString(decodeSlice(133, 140, 14069).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(140, 147, 14324).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(147, 154, 13495).intern()).intern())
            },
            null,
            Shader.TileMode.CLAMP
        );
        paint.setShader(gradient);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        
        for (BubbleParticle b : bubbles) {
            b.draw(canvas, paint, w, h);
        }
        
        // Needs at least 10 particles, or get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < 10; i++) {
            Particle p = particles.get(i);
            p.draw(canvas, paint, w, h);
        }
    }
    
    // mode 10: slate waves
    @StringProtectedV2 
    @StringProtectedV1 
    private void drawSlateWave(Canvas canvas, int w, int h) {
        // Uses the same Wave objects as mode 1, so both wave modes show the same shapes and colors
        // over different gradients.
        LinearGradient gradient = new LinearGradient(
            0, 0, 0, h,
            new int[]{
                Color.parseColor(decodeString(decodeSlice(203, 210, 24530).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(210, 217, 23233).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(217, 224, 29064).intern()).intern())
            },
            null,
            Shader.TileMode.CLAMP
        );
        paint.setShader(gradient);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        
        for (Wave wave : waves) {
            wave.draw(canvas, paint, w, h);
        }
    }
    
    // mode 11: aqua paradise
    @StringProtectedV2 
    @StringProtectedV1 
    private void drawAquaParadise(Canvas canvas, int w, int h) {
        // Diagonal gradient built from the first three slices of the table.
        LinearGradient gradient = new LinearGradient(
            0, 0, w, h,
            new int[]{
                Color.parseColor(decodeString(decodeSlice(0, 7, 2815).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(7, 14, 13224).intern()).intern()),
                Color.parseColor(decodeString(decodeSlice(14, 21, 7372).intern()).intern())
            },
            null,
            Shader.TileMode.CLAMP
        );
        paint.setShader(gradient);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        
        // every second bubble
        for (int i = 0; i < bubbles.size(); i += 2) {
            // With 15 bubbles a step of 2 draws indices 0, 2, …, 14, which is 8 bubbles.
            BubbleParticle b = bubbles.get(i);
            b.draw(canvas, paint, w, h);
        }
        
        // every third star
        for (int i = 0; i < stars.size(); i += 3) {
            // With 40 stars a step of 3 draws indices 0, 3, …, 39, which is 14 stars.
            StarParticle s = stars.get(i);
            s.draw(canvas, paint, w, h);
        }
    }

    // ==================== inner classes ====================

    private class Particle {
        /**
         * x and y are fractions of the view size; values outside -0.2 to 1.2 trigger a reset.
         * vx and vy are fractions per 60 fps frame. radius is in pixels.
         */
        float x, y, vx, vy, radius, life, maxLife;
        int color;
        
        /**
         * A new particle starts in a random state because the constructor runs reset.
         */
        Particle() {
            reset();
        }
        
        void reset() {
            x = random.nextFloat();
            y = random.nextFloat();
            // Velocity lies within ±0.0025 of the view per 60 fps frame, about ±0.15 of the view
            // per second.
            vx = (random.nextFloat() - 0.5f) * 0.005f;
            vy = (random.nextFloat() - 0.5f) * 0.005f;
            // Radius is 20 to 80 px, and life is 10 to 30 s, counted down in update.
            radius = 20 + random.nextFloat() * 60;
            maxLife = life = 10 + random.nextFloat() * 20;
            // A new four-color array is built on each reset and one entry picked; all four have
            // alpha 100, so particles stay translucent.
            color = new int[]{
                Color.argb(100, 173, 216, 230),
                Color.argb(100, 135, 206, 250),
                Color.argb(100, 176, 196, 222),
                Color.argb(100, 230, 230, 250)
            }[random.nextInt(4)];
        }
        
        /**
         * deltaTime × 60 turns seconds into 60 fps frames: at the 0.1 s cap, vx = 0.002 moves x by
         * 0.012. A particle restarts at a random spot when its life ends or it drifts 20% past any
         * edge.
         */
        void update(float deltaTime) {
            x += vx * deltaTime * 60;
            y += vy * deltaTime * 60;
            life -= deltaTime;
            
            if (life <= 0 || x < -0.2f || x > 1.2f || y < -0.2f || y > 1.2f) {
                reset();
            }
        }
        
        /**
         * Fractions are scaled by the current size each frame. The radial gradient runs from the
         * particle color at the center to transparent at the edge, giving a soft disc; a new
         * shader is made for each particle on each frame and cleared afterwards, so the next shape
         * starts without one.
         */
        void draw(Canvas canvas, Paint paint, int w, int h) {
            float px = x * w;
            float py = y * h;
            
            RadialGradient gradient = new RadialGradient(
                px, py, radius,
                new int[]{color, Color.TRANSPARENT},
                new float[]{0f, 1f},
                Shader.TileMode.CLAMP
            );
            paint.setShader(gradient);
            canvas.drawCircle(px, py, radius, paint);
            paint.setShader(null);
        }
    }

    private class Wave {
        float yOffset, amplitude, frequency, speed;
        int color;
        
        /**
         * index fixes the baseline at 0.25, 0.45 and 0.65 of the height for indices 0 to 2.
         * Amplitude is 50 to 90 px, frequency 0.008 to 0.02 radians per pixel, and speed 0.6 to
         * 1.4, a multiplier on waveOffset. index % 4 picks the color, so a given index always gets
         * the same color.
         */
        Wave(int index) {
            yOffset = 0.25f + index * 0.2f;
            amplitude = 50 + random.nextFloat() * 40;
            frequency = 0.008f + random.nextFloat() * 0.012f;
            speed = 0.6f + random.nextFloat() * 0.8f;
            
            color = new int[]{
                Color.argb(80, 138, 43, 226),
                Color.argb(70, 147, 112, 219),
                Color.argb(60, 123, 104, 238),
                Color.argb(50, 106, 90, 205)
            }[index % 4];
        }
        
        /**
         * Builds a closed polygon: up the left edge to the baseline, along the sine sampled every
         * 4 px, then down to the bottom-right corner. When w isn't a multiple of 4 the last sample
         * falls short of w, for example 1076 for w = 1078, and the closing line runs straight from
         * it to (w, h).
         */
        void draw(Canvas canvas, Paint paint, int w, int h) {
            Path path = new Path();
            float baseY = yOffset * h;
            path.moveTo(0, h);
            path.lineTo(0, baseY);
            
            for (int x = 0; x <= w; x += 4) {
                // At frequency 0.01 and x = 100 the spatial part of the phase is 1 radian;
                // waveOffset × speed shifts every point by the same amount, so the whole curve
                // scrolls sideways.
                float y = baseY + amplitude * (float) Math.sin(x * frequency + waveOffset * speed);
                path.lineTo(x, y);
            }
            
            path.lineTo(w, h);
            path.close();
            
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }
        
        void update(float offset) {
            // motion comes from waveOffset, applied in draw
        }
    }

    private class StarParticle {
        float x, y, size, twinkleSpeed, twinklePhase;
        int baseAlpha;

        StarParticle() {
            reset();
        }

        /**
         * Size is 1 to 5 px, twinkle rate 1 to 4 radians per second, and baseAlpha 75 to 254; the
         * random starting phase keeps stars from pulsing together. Only the constructor calls
         * reset, so a star keeps its place for the view's whole life.
         */
        void reset() {
            x = random.nextFloat();
            y = random.nextFloat();
            size = 1 + random.nextFloat() * 4;
            twinkleSpeed = 1 + random.nextFloat() * 3;
            twinklePhase = random.nextFloat() * (float)Math.PI * 2;
            baseAlpha = 75 + random.nextInt(180);
        }

        void update(float deltaTime) {
            // The phase grows without bound; only its value modulo 2π affects the sine used in
            // draw.
            twinklePhase += twinkleSpeed * deltaTime;
        }

        void draw(Canvas canvas, Paint paint, int w, int h) {
            // The twinkle factor runs from -0.2 to 1.0. At the low end the alpha would go negative,
            // for example 100 × -0.2 = -20, so it is held at 0 and the star is hidden.
            float alpha = baseAlpha * (0.4f + 0.6f * (float)Math.sin(twinklePhase));
            paint.setColor(Color.argb((int)Math.max(0, alpha), 200, 220, 255));

            float px = x * w;
            float py = y * h;

            // The dot takes the paint's current style, which is FILL because every shape that
            // switches to STROKE restores it.
            canvas.drawCircle(px, py, size, paint);

            // cross-shaped glint
            paint.setStrokeWidth(1.5f);
            // Each arm reaches 2.5 × size from the center, so a 4 px star gets a cross 20 px wide;
            // the 1.5 stroke width stays on the shared paint until another shape sets its own.
            float len = size * 2.5f;
            canvas.drawLine(px - len, py, px + len, py, paint);
            canvas.drawLine(px, py - len, px, py + len, paint);
        }
    }

    private class BubbleParticle {
        float x, y, radius, vy, wobblePhase;
        int color;

        BubbleParticle() {
            reset();
        }

        /**
         * Bubbles start 10% to 40% of the height below the bottom edge and rise 0.001 to 0.003 of
         * the height per 60 fps frame, about 0.06 to 0.18 per second; radius is 30 to 80 px.
         */
        void reset() {
            x = random.nextFloat();
            y = 1.1f + random.nextFloat() * 0.3f;
            radius = 30 + random.nextFloat() * 50;
            vy = -(0.001f + random.nextFloat() * 0.002f);
            wobblePhase = random.nextFloat() * (float)Math.PI * 2;
            color = new int[]{
                Color.argb(120, 173, 216, 230),
                Color.argb(120, 135, 206, 250),
                Color.argb(120, 176, 224, 230),
                Color.argb(120, 175, 238, 238)
            }[random.nextInt(4)];
        }

        /**
         * The sideways wobble adds sin(phase) × 0.0005 per call rather than per second, while the
         * phase advances 2 radians per second. x is never checked, so only passing 20% above the
         * top resets a bubble: starting at y = 1.25 and rising 0.12 per second, that takes about
         * (1.25 + 0.2) / 0.12 ≈ 12 s.
         */
        void update(float deltaTime) {
            y += vy * deltaTime * 60;
            wobblePhase += deltaTime * 2;
            x += (float)Math.sin(wobblePhase) * 0.0005f;

            if (y < -0.2f) {
                reset();
            }
        }

        /**
         * Three stops put white at the center, the bubble color halfway out and transparent at the
         * rim, giving a highlighted sphere.
         */
        void draw(Canvas canvas, Paint paint, int w, int h) {
            float px = x * w;
            float py = y * h;

            RadialGradient gradient = new RadialGradient(
                px, py, radius,
                new int[]{Color.WHITE, color, Color.TRANSPARENT},
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP
            );
            paint.setShader(gradient);
            canvas.drawCircle(px, py, radius, paint);
            paint.setShader(null);
        }
    }

    private class RainbowRing {
        float x, y, radius, growSpeed, alpha;
        int colorIndex;

        RainbowRing() {
            reset();
        }

        /**
         * Each ring starts as a 10 px circle at a random spot with alpha 200; growSpeed is 80 to
         * 180 px per second, and colorIndex picks one of the six colors in draw.
         */
        void reset() {
            x = random.nextFloat();
            y = random.nextFloat();
            radius = 10;
            growSpeed = 80 + random.nextFloat() * 100;
            alpha = 200;
            colorIndex = random.nextInt(6);
        }

        /**
         * Alpha falls 50 per second, so a ring lasts at most 4 s unless it passes 500 px first.
         * With growSpeed 180 the radius 10 + 180t passes 500 after about 2.7 s; with growSpeed 100
         * it reaches only 410 px at 4 s and is reset by alpha. Resetting here means draw always
         * sees a positive alpha.
         */
        void update(float deltaTime) {
            radius += growSpeed * deltaTime;
            alpha -= 50 * deltaTime;

            if (alpha <= 0 || radius > 500) {
                reset();
            }
        }

        void draw(Canvas canvas, Paint paint, int w, int h) {
            // The six entries match nextInt(6) in reset; only their RGB parts are used, with the
            // alpha taken from the ring.
            int[] colors = {
                Color.rgb(100, 149, 237),
                Color.rgb(123, 104, 238),
                Color.rgb(106, 90, 205),
                Color.rgb(72, 61, 139),
                Color.rgb(65, 105, 225),
                Color.rgb(30, 144, 255)
            };

            paint.setColor(Color.argb((int)alpha,
                Color.red(colors[colorIndex]),
                Color.green(colors[colorIndex]),
                Color.blue(colors[colorIndex])));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);

            float px = x * w;
            float py = y * h;

            canvas.drawCircle(px, py, radius, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    private class LightningBolt {
        float alpha, lifeTime;
        /**
         * Points are {x, y} pairs as fractions of the view, cleared and rebuilt in place by reset.
         */
        List<float[]> points = new ArrayList<>();

        LightningBolt() {
            reset();
        }

        void reset() {
            points.clear();
            float startX = random.nextFloat();
            float endY = 0.4f + random.nextFloat() * 0.6f;

            // random zigzag from the top down to endY
            float currentY = 0;
            float currentX = startX;
            points.add(new float[]{currentX, currentY});

            // Steps down 0.05 to 0.15 of the height per point with x jitter of ±0.075 until y
            // reaches endY, which is 0.4 to 1.0. The loop runs at least once because endY > 0, so
            // a bolt always has at least two points and one segment; the last point may pass endY
            // by up to 0.15, and x may drift outside 0 to 1.
            while (currentY < endY) {
                currentY += 0.05f + random.nextFloat() * 0.1f;
                currentX += (random.nextFloat() - 0.5f) * 0.15f;
                points.add(new float[]{currentX, currentY});
            }

            alpha = 255;
            // A bolt lives 2 to 5 seconds before a new zigzag replaces it.
            lifeTime = 2 + random.nextFloat() * 3;
        }

        /**
         * Alpha follows the remaining life: min(255, lifeTime × 100) stays 255 until lifeTime
         * drops below 2.55 s, then fades toward 0, for example 120 at 1.2 s. When life runs out
         * the bolt is rebuilt first, so the alpha computed afterwards belongs to the new bolt.
         */
        void update(float deltaTime) {
            lifeTime -= deltaTime;
            if (lifeTime <= 0) {
                reset();
            }
            alpha = Math.min(255, lifeTime * 100);
        }

        /**
         * Joins consecutive points with 4 px stroked lines, one segment fewer than there are
         * points.
         */
        void draw(Canvas canvas, Paint paint, int w, int h) {
            paint.setColor(Color.argb((int)alpha, 220, 220, 255));
            paint.setStrokeWidth(4);
            paint.setStyle(Paint.Style.STROKE);

            for (int i = 0; i < points.size() - 1; i++) {
                float[] p1 = points.get(i);
                float[] p2 = points.get(i + 1);

                float x1 = p1[0] * w;
                float y1 = p1[1] * h;
                float x2 = p2[0] * w;
                float y2 = p2[1] * h;

                canvas.drawLine(x1, y1, x2, y2, paint);
            }

            paint.setStyle(Paint.Style.FILL);
        }
    }

    private class ColorfulSquare {
        float x, y, size, rotation, rotationSpeed, vx, vy;
        int color;

        ColorfulSquare() {
            reset();
        }

        /**
         * Size is 40 to 100 px, the starting angle 0 to 360 degrees, spin ±50 degrees per second,
         * and drift ±0.001 of the view per 60 fps frame.
         */
        void reset() {
            x = random.nextFloat();
            y = random.nextFloat();
            size = 40 + random.nextFloat() * 60;
            rotation = random.nextFloat() * 360;
            rotationSpeed = (random.nextFloat() - 0.5f) * 100;
            vx = (random.nextFloat() - 0.5f) * 0.002f;
            vy = (random.nextFloat() - 0.5f) * 0.002f;

            color = new int[]{
                Color.argb(150, 0, 150, 136),
                Color.argb(150, 0, 172, 193),
                Color.argb(150, 38, 198, 218),
                Color.argb(150, 0, 188, 212),
                Color.argb(150, 77, 208, 225)
            }[random.nextInt(5)];
        }

        /**
         * Resets only once the square's center is 20% past an edge, so a square can leave the view
         * partly or wholly before it respawns at a random spot.
         */
        void update(float deltaTime) {
            x += vx * deltaTime * 60;
            y += vy * deltaTime * 60;
            rotation += rotationSpeed * deltaTime;

            if (x < -0.2f || x > 1.2f || y < -0.2f || y > 1.2f) {
                reset();
            }
        }

        void draw(Canvas canvas, Paint paint, int w, int h) {
            float px = x * w;
            float py = y * h;

            // save and restore bracket the translate and rotate so they affect only this square;
            // without restore every later draw on this canvas would be shifted and turned.
            canvas.save();
            canvas.translate(px, py);
            canvas.rotate(rotation);

            paint.setColor(color);
            // The rectangle is centered on the origin, which translate moved to the square's
            // center, so the square spins about its middle.
            canvas.drawRect(-size/2, -size/2,
                          size/2, size/2, paint);

            canvas.restore();
        }
    }

    private class SpiralParticle {
        float angle, radius, radiusSpeed, angleSpeed, life, maxLife;
        int color;

        SpiralParticle() {
            reset();
        }

        /**
         * Angle is in degrees, turning 50 to 150 degrees per second; the radius starts 50 to 150
         * px from the view center and grows 10 to 40 px per second; life is 10 to 25 s.
         */
        void reset() {
            angle = random.nextFloat() * 360;
            radius = 50 + random.nextFloat() * 100;
            angleSpeed = 50 + random.nextFloat() * 100;
            radiusSpeed = 10 + random.nextFloat() * 30;
            maxLife = life = 10 + random.nextFloat() * 15;

            color = new int[]{
                Color.argb(180, 138, 43, 226),
                Color.argb(180, 147, 112, 219),
                Color.argb(180, 123, 104, 238),
                Color.argb(180, 106, 90, 205)
            }[random.nextInt(4)];
        }

        /**
         * Resets on whichever comes first, life ending or the radius passing 800 px. The radius
         * can reach at most 150 + 40 × 25 = 1150, so the fastest particles hit the limit, while
         * one starting at 50 px and growing 10 px/s reaches only 300 px in 25 s.
         */
        void update(float deltaTime) {
            angle += angleSpeed * deltaTime;
            radius += radiusSpeed * deltaTime;
            life -= deltaTime;

            if (life <= 0 || radius > 800) {
                reset();
            }
        }

        /**
         * Turns the polar position into pixels around the view center with Math.toRadians. Opacity
         * scales with remaining life: with alpha 180, life 5 of maxLife 20 gives 180 × 0.25 = 45.
         * Dots have a fixed 8 px radius and use the paint's current style.
         */
        void draw(Canvas canvas, Paint paint, int w, int h) {
            float cx = w / 2f;
            float cy = h / 2f;
            float x = cx + radius * (float)Math.cos(Math.toRadians(angle));
            float y = cy + radius * (float)Math.sin(Math.toRadians(angle));

            float alpha = life / maxLife;
            int alphaColor = Color.argb(
                (int)(Color.alpha(color) * alpha),
                Color.red(color),
                Color.green(color),
                Color.blue(color)
            );

            paint.setColor(alphaColor);
            canvas.drawCircle(x, y, 8, paint);
        }
    }

    private class Ripple {
        float x, y, radius, maxRadius, alpha;
        int color;
        
        /**
         * Starts at the touch point in view pixels, not fractions, so a ripple stays put on
         * resize. maxRadius is 300 to 500 px, alpha starts at 200, and one of five colors is
         * picked; the array, including the three decoded entries, is rebuilt for every new ripple.
         */
        @StringProtectedV1
        @StringProtectedV2
        Ripple(float tx, float ty) {
            x = tx;
            y = ty;
            radius = 0;
            maxRadius = 300 + random.nextFloat() * 200;
            alpha = 200;
            color = new int[]{
                Color.parseColor("#64B5F6"),
                Color.parseColor("#81C784"),
                Color.parseColor(decodeRippleString(decodeRippleSlice(0, 7, 27197).intern()).intern()),
                Color.parseColor(decodeRippleString(decodeRippleSlice(7, 14, 2525).intern()).intern()),
                Color.parseColor(decodeRippleString(decodeRippleSlice(14, 21, 9406).intern()).intern())
            }[random.nextInt(5)];
        }
        
        /**
         * Grows 200 px and fades 100 alpha per second, so a ripple lasts at most 2 s, when alpha
         * reaches 0 at radius 400; with maxRadius 350 it ends sooner, at 1.75 s.
         */
        void update(float deltaTime) {
            radius += 200 * deltaTime;
            alpha -= 100 * deltaTime;
        }
        
        boolean isDead() {
            return alpha <= 0 || radius >= maxRadius;
        }
        
        void draw(Canvas canvas, Paint paint) {
            if (alpha > 0) {
                paint.setColor(Color.argb((int)alpha, 
                    Color.red(color), Color.green(color), Color.blue(color)));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
                canvas.drawCircle(x, y, radius, paint);
                paint.setStyle(Paint.Style.FILL);
            }
        }
    }

    /**
     * Adds a ripple only on ACTION_DOWN and only while fewer than three exist, so extra taps are
     * dropped rather than queued. Returning false leaves the event unconsumed, so the view's own
     * onTouchEvent still receives it.
     */
    class RippleTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (ripples.size() < 3) {
                    ripples.add(new Ripple(event.getX(), event.getY()));
                }
            }
            return false;
        }
    }

    class AnimationFrameListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Reads the 0 to 1 value of the ofFloat animator for the scrolling gradients.
            animationProgress = (float) animation.getAnimatedValue();
            waveOffset += 0.015f;
            
            long currentTime = System.currentTimeMillis();
            // deltaTime is the real elapsed time in seconds, for example 0.016 for a 16 ms gap, so
            // particle speeds follow the wall clock.
            float deltaTime = (currentTime - lastUpdateTime) / 1000f;
            lastUpdateTime = currentTime;
            
            // switch to the next mode every 3.5 seconds
            if (currentTime - lastModeChange > 3500) {
                // The switch happens before updateAllParticles, so the new mode's shapes get this
                // frame's update and the draw that follows. The comparison is strict, so a switch
                // needs more than 3500 ms.
                backgroundMode = (backgroundMode + 1) % MODE_COUNT;
                lastModeChange = currentTime;
            }
            
            updateAllParticles(deltaTime);
            // invalidate only schedules onDraw, which then reads the state set above.
            invalidate();
        }
    }
}
