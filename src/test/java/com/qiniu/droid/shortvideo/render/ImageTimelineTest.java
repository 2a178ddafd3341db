/*
 * Exercises the image slideshow renderer under Robolectric. TimelineRenderer lays compose items
 * out on a time line and keeps one BitmapTexture per item. Its getTextureAt returns either an
 * item's texture or the output of a Transition drawn across a boundary. Private state
 * (itemTextures, transition, projector matrices, the GL executor) is read by reflection to see
 * which textures and progress a frame used. Further tests cover BitmapTexture letterboxing,
 * ImageRenderer presenting one frame, TransitionFactory's mapping per type, FitProjector scaling
 * and GlExecutor's thread.
 */
package com.qiniu.droid.shortvideo.render;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.qiniu.droid.shortvideo.egl.WindowSurface;
import com.qiniu.droid.shortvideo.projection.BaseProjector;
import com.qiniu.droid.shortvideo.projection.FitProjector;
import com.qiniu.droid.shortvideo.transition.ColorFadeTransition;
import com.qiniu.droid.shortvideo.transition.FadeTransition;
import com.qiniu.droid.shortvideo.transition.SlideTransition;
import com.qiniu.droid.shortvideo.transition.Transition;
import com.qiniu.droid.shortvideo.transition.WipeTransition;
import com.qiniu.pili.droid.shortvideo.PLComposeItem;
import com.qiniu.pili.droid.shortvideo.PLTransitionType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
public class ImageTimelineTest {
    /**
     * Each png() file is created here and removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private TimelineRenderer timeline;
    private PLComposeItem a, b, c;
    private Map<PLComposeItem, BitmapTexture> textures;

    private String png(int w, int h) throws Exception {
        File f = tmp.newFile();
        // A blank w by h ARGB image saved as PNG; only its size matters to the renderer.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", f);
        return f.getPath();
    }

    /** Drawn width and height as shares of the view. */
    private static float[] scale(BaseProjector p) {
        // Entries 0 and 5 lie on the matrix diagonal and scale x and y. A value of 1 fills the
        // view, 0.5 covers half of it, and 2 overflows it and is cropped.
        return new float[]{p.getMatrix()[0], p.getMatrix()[5]};
    }

    private int tex(PLComposeItem item) {
        return textures.get(item).getTexture();
    }

    @Before
    public void setUp() throws Exception {
        timeline = new TimelineRenderer();
        timeline.setCanvasSize(64, 64);
        // The arguments are path, duration ms, transition ms and transition type, as the
        // assertions bear out: a lasts 3000 ms with a 1000 ms fade into b.
        a = new PLComposeItem(png(40, 20), 3000, 1000, PLTransitionType.FADE);
        // b asks for a 9000 ms colour fade, longer than any item, so addItem cuts it.
        b = new PLComposeItem(png(20, 40), 2000, 9000, PLTransitionType.FADE_COLOR_BLACK);
        c = new PLComposeItem(png(30, 30), 2000, 0, PLTransitionType.NONE);
        timeline.addItem(a);
        timeline.addItem(b);
        timeline.addItem(c);
        // The renderer's private item-to-texture map, read so the tests can compare texture ids.
        textures = getField(timeline, "itemTextures");
    }

    @Test
    public void timelineLaysOutItemsAndRendersParallelTransition() {
        // a 0..3000 fading into b over 2000..3000, b 2000..4000, c 4000..6000; b's cut to the shorter duration
        assertEquals(2000, b.getTransitionTimeMs());
        // The total is 3000 + 2000 + 2000, minus the 1000 ms where a and b overlap.
        assertEquals(6000, timeline.getTotalDuration());
        assertEquals(tex(a), timeline.getTextureAt(1500));
        assertEquals(tex(c), timeline.getTextureAt(5400));

        // At 2400 the a-to-b fade is 400 ms into its 1000 ms span starting at 2000, giving
        // progress 0.4. The returned id is the transition's output texture, not either item's.
        int out = timeline.getTextureAt(2400);
        Transition t = getField(timeline, "transition");
        assertTrue(t instanceof FadeTransition);
        assertEquals(out, (int) getField(t, "outputTexture"));
        assertEquals(tex(a), (int) getField(t, "inputTexture"));
        assertEquals(tex(b), (int) getField(t, "secondTexture"));
        assertEquals(0.4f, (float) getField(t, "progress"), 1e-4f);
    }

    @Test
    public void transitionIsCutToAShortNextItem() throws Exception {
        // long 0..4000 fading into short over 3000..4000, then last 4000..5000, not hidden under long
        TimelineRenderer t = new TimelineRenderer();
        PLComposeItem longItem = new PLComposeItem(png(8, 8), 4000, 3000, PLTransitionType.FADE);
        PLComposeItem shortItem = new PLComposeItem(png(8, 8), 1000, 0, PLTransitionType.NONE);
        PLComposeItem last = new PLComposeItem(png(8, 8), 1000, 0, PLTransitionType.NONE);
        t.addItem(longItem);
        t.addItem(shortItem);
        t.addItem(last);
        // A 3000 ms fade would cover the whole 1000 ms next item, so it is cut to 1000. The total
        // is then 4000 + 1000 + 1000 - 1000 = 5000, and 4500 falls in last.
        assertEquals(1000, longItem.getTransitionTimeMs());
        assertEquals(5000, t.getTotalDuration());
        Map<PLComposeItem, BitmapTexture> m = getField(t, "itemTextures");
        assertEquals(m.get(last).getTexture(), t.getTextureAt(4500));
        t.release();
    }

    @Test
    public void linearSegmentFadesOnePictureAcrossTheBoundary() {
        // b's colour fade has no second picture. With its 2000 ms length, progress 0.3 at 3600
        // puts its start at 3000. That gives b as input and 0 as the second texture.
        int out = timeline.getTextureAt(3600);
        Transition t = getField(timeline, "transition");
        assertTrue(t instanceof ColorFadeTransition);
        assertEquals(out, (int) getField(t, "outputTexture"));
        assertEquals(tex(b), (int) getField(t, "inputTexture"));
        assertEquals(0, (int) getField(t, "secondTexture"));
        assertEquals(0.3f, (float) getField(t, "progress"), 1e-4f);
    }

    @Test
    public void removeItemAndCanvasSizeRelayoutThenReleaseFreesAll() {
        BitmapTexture removed = textures.get(b);
        // Removing b releases its texture's GL executor, shown by the null EGL core. The line
        // closes up: a fades into c, the total becomes 3000 + 2000 - 1000 = 4000, and c is showing
        // at 3600.
        timeline.removeItem(b);
        assertNull(((GlExecutor) getField(removed, "executor")).getEglCore());
        assertEquals(4000, timeline.getTotalDuration());
        assertEquals(tex(c), timeline.getTextureAt(3600));

        int before = tex(a);
        // The new canvas re-renders a's texture, so its id changes. a is 40x20 (aspect 2) in a
        // 100x25 canvas (aspect 4), so it fills the height and takes 2 / 4 = 0.5 of the width.
        timeline.setCanvasSize(100, 25);
        assertNotEquals(before, tex(a));
        assertArrayEquals(new float[]{0.5f, 1}, scale(getField(getField(textures.get(a), "scaleFilter"), "projector")), 1e-6f);
        assertEquals(tex(a), timeline.getTextureAt(900));

        // Rendering inside the a-to-c overlap creates a transition, so release has one to free.
        timeline.getTextureAt(2400);
        timeline.release();
        assertNull(getField(timeline, "transition"));
        assertNull(((GlExecutor) getField(timeline, "glExecutor")).getEglCore());
        // After release, getTextureAt returns 0 instead of a texture id.
        assertEquals(0, timeline.getTextureAt(900));
    }

    @Test
    public void bitmapTextureLoadsFileAndLetterboxesIntoCanvas() throws Exception {
        BitmapTexture bt = new BitmapTexture();
        // With a null first argument, load still yields a non-zero texture and scale {1, 0.5} for
        // the 40x20 image.
        bt.load(null, png(40, 20));
        int first = bt.getTexture();
        assertNotEquals(0, first);
        assertArrayEquals(new float[]{1, 0.5f}, scale(getField(getField(bt, "scaleFilter"), "projector")), 1e-6f);
        // In a 20x40 canvas (aspect 0.5) the aspect-2 image fills the width and takes 0.5 / 2 =
        // 0.25 of the height, and a new texture is made.
        bt.setCanvasSize(20, 40);
        assertNotEquals(first, bt.getTexture());
        assertArrayEquals(new float[]{1, 0.25f}, scale(getField(getField(bt, "scaleFilter"), "projector")), 1e-6f);
        bt.release();
    }

    @Test
    public void imageRendererDrawsAndPresentsAtTheGivenTime() {
        ImageRenderer renderer = new ImageRenderer();
        assertTrue(renderer.start(null, true));
        renderer.setSurface(new Surface(new SurfaceTexture(0)), true);
        renderer.setSize(64, 48);
        // Draws texture 7 at 40 ms. The window surface gets 40 * 1,000,000 ns as its presentation
        // time and swaps once.
        renderer.renderFrame(7, 40);
        GlExecutor executor = getField(renderer, "glExecutor");
        WindowSurface surface = executor.getWindowSurface();
        Object processor = getField(renderer, "frameProcessor");
        // The frame processor's viewport follows the 48 passed as height to setSize.
        assertEquals(48, (int) getField(processor, "viewportHeight"));
        assertEquals(7, (int) getField(processor, "drawnTexture"));
        assertEquals(40_000_000L, (long) getField(surface, "presentationTimeNs"));
        assertEquals(1, (int) getField(surface, "framesSwapped"));
        // Release drops the frame processor, and the executor's window surface and EGL core.
        renderer.release();
        assertNull(getField(renderer, "frameProcessor"));
        assertNull(executor.getWindowSurface());
        assertNull(executor.getEglCore());
    }

    @Test
    public void transitionFactoryConfiguresEachListedType() {
        // NONE maps to no transition, so the loop skips it. The remaining types are listed in enum
        // order.
        assertNull(TransitionFactory.createTransition(PLTransitionType.NONE));
        List<String> got = new ArrayList<>();
        for (PLTransitionType type : PLTransitionType.values()) {
            Transition t = type == PLTransitionType.NONE ? null : TransitionFactory.createTransition(type);
            if (t == null) continue;
            String s = t.getClass().getSimpleName();
            // Each subclass's settings are appended so the expected list pins its direction or
            // colour. For example, the black colour fade prints [0.0, 0.0, 0.0, 1.0].
            if (t instanceof WipeTransition) s += getField(t, "direction");
            if (t instanceof SlideTransition) s += getField(t, "directionX") + "," + getField(t, "directionY");
            if (t instanceof ColorFadeTransition) s += Arrays.toString((float[]) getField(t, "color"));
            got.add(s);
        }
        assertEquals(Arrays.asList("FadeTransition", "WipeTransition1", "WipeTransition2", "WipeTransition3",
                "WipeTransition4", "SlideTransition-1.0,0.0", "SlideTransition1.0,0.0", "SlideTransition0.0,1.0",
                "SlideTransition0.0,-1.0", "ColorFadeTransition[0.0, 0.0, 0.0, 1.0]",
                "ColorFadeTransition[1.0, 1.0, 1.0, 1.0]", "CircleCropTransition"), got);
    }

    @Test
    public void fitProjectorLetterboxesOrCropsOnceBothSizesAreKnown() {
        FitProjector p = new FitProjector();
        p.setContentSize(200, 100);
        // With only the content size known, the matrix stays the identity.
        assertArrayEquals(BaseProjector.createIdentityMatrix(), p.getMatrix(), 0);
        p.setViewSize(100, 100);
        // 200x100 fitted into 100x100 fills the width and half the height.
        assertArrayEquals(new float[]{1, 0.5f}, scale(p), 1e-6f);
        p.setScaleMode(FitProjector.ScaleMode.FULL);
        // FULL fills the view and crops: the width grows to 2 so that the height is full.
        assertArrayEquals(new float[]{2, 1}, scale(p), 1e-6f);
        p.setContentSize(100, 200);
        // For 100x200 under FULL, the height overflows to 2.
        assertArrayEquals(new float[]{1, 2}, scale(p), 1e-6f);
        p.setScaleMode(FitProjector.ScaleMode.FIT);
        assertArrayEquals(new float[]{0.5f, 1}, scale(p), 1e-6f);
    }

    @Test
    public void glExecutorRunsNestedCallsInlineOnItsThread() throws Exception {
        GlExecutor executor = new GlExecutor();
        executor.init(null, false);
        List<Thread> ran = new ArrayList<>();
        executor.runOnGlThread(() -> {
            ran.add(Thread.currentThread());
            // The nested call runs at once on the same GL thread. Both entries exist as soon as
            // the outer call returns, so runOnGlThread waits for its task to finish.
            executor.runOnGlThread(() -> ran.add(Thread.currentThread()));
        });
        assertEquals(2, ran.size());
        assertSame(ran.get(0), ran.get(1));
        assertNotSame(Thread.currentThread(), ran.get(0));
        // release ends the GL thread; join waits up to 2 s to see it stop.
        executor.release();
        ran.get(0).join(2000);
        assertFalse(ran.get(0).isAlive());
    }
}
