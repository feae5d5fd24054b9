/*
 * Robolectric tests of the slot game's surface, drawn with native graphics so that pixel colours
 * can be checked. start launches the launcher activity and takes its first content child as the
 * GameSurface. colourAt draws one frame into a bitmap and samples a point given in percent, and
 * touch sends a motion event at such a point. The tests cover the drawn menu, drawing that stops
 * with the surface, the volume toggle, the farm button's change of scene, and how a touch passes
 * down through a scene's buttons.
 */
package com.zaltalor.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlotActivityTest {
    /**
     * ARGB colours the tests expect at their sampled points; each name tells which item is sampled
     * there.
     */
    private static final int SCREEN = 0xFF311B92, FARM = 0xFF2E7D32, CANDY = 0xFFD81B60, DINOSAUR = 0xFFE65100,
            FASHION = 0xFF1565C0, VOLUME_ON = 0xFF00C853, VOLUME_OFF = 0xFF424242, FARM_BACKGROUND = 0xFF8BC34A;

    /** The device's surface: every frame is drawn into one bitmap of the view's size. */
    private static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
        final Bitmap pixels;
        /**
         * Counts posted frames, so a test can see how many frames the drawing loop finished.
         */
        final AtomicInteger frames = new AtomicInteger();

        Screen(GameSurface surface) {
            pixels = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
        }

        @Override
        public Canvas lockCanvas() {
            // Each lock wraps the same bitmap, so later frames draw over earlier ones and the
            // bitmap ends up holding the last frame.
            return new Canvas(pixels);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames.incrementAndGet();
        }
    }

    private static GameSurface start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Fails unless the manifest lists SlotActivity as a launcher activity.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).stream()
                .anyMatch(info -> info.activityInfo.name.equals(SlotActivity.class.getName())));
        SlotActivity activity = Robolectric.buildActivity(SlotActivity.class, SlotActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Depends on the surface being the first child of the content view.
        return (GameSurface) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The colour at a point given in percent of the surface, as one frame draws it. */
    private static int colourAt(GameSurface surface, int x, int y) {
        Screen screen = new Screen(surface);
        surface.draw(screen.lockCanvas());
        // Percent becomes pixels by integer division: on a surface 1080 wide, x = 46 gives 1080 *
        // 46 / 100 = 496.
        return screen.pixels.getPixel(surface.getWidth() * x / 100, surface.getHeight() * y / 100);
    }

    private static boolean touch(GameSurface surface, int action, int x, int y) {
        // Down time, event time and meta state are all 0. The returned value is onTouchEvent's,
        // that is, whether the surface took the event.
        return surface.onTouchEvent(MotionEvent.obtain(0, 0, action, surface.getWidth() * x / 100f, surface.getHeight() * y / 100f, 0));
    }

    @Test
    public void menuIsDrawnEachFrameWhileTheSurfaceLasts() throws Exception {
        GameSurface surface = start();
        Screen screen = new Screen(surface);

        // Handing over the holder starts the drawing. The loop then waits up to five seconds for
        // three frames, so a slow machine does not fail the test at once.
        surface.surfaceCreated(screen);
        long end = System.currentTimeMillis() + 5000;
        while (screen.frames.get() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Taking the surface away must stop the drawing; the frame count is read once it has
        // stopped.
        surface.surfaceDestroyed(screen);
        int frames = screen.frames.get();
        assertTrue(frames >= 3);

        int[][] expected = {{50, 40, SCREEN}, {2, 2, FARM}, {18, 48, FARM}, {2, 52, CANDY}, {82, 2, DINOSAUR},
                {98, 98, FASHION}, {46, 81, VOLUME_ON}};
        for (int[] point : expected) {
            assertEquals(Integer.toHexString(point[2]), point[2],
                    screen.pixels.getPixel(surface.getWidth() * point[0] / 100, surface.getHeight() * point[1] / 100));
        }
        // After 100 ms with no new frame posted, the drawing has shown that it ended with the
        // surface.
        TimeUnit.MILLISECONDS.sleep(100);
        assertEquals(frames, screen.frames.get());
    }

    @Test
    public void volumeToggleFlipsOnEachPress() {
        GameSurface surface = start();

        // A press flips the toggle at once: the sampled point turns to the off colour on
        // ACTION_DOWN.
        touch(surface, MotionEvent.ACTION_DOWN, 50, 90);
        assertEquals(VOLUME_OFF, colourAt(surface, 46, 81));
        // Releasing leaves the toggle as it is; only the next press flips it back on.
        touch(surface, MotionEvent.ACTION_UP, 50, 90);
        assertEquals(VOLUME_OFF, colourAt(surface, 46, 81));
        touch(surface, MotionEvent.ACTION_DOWN, 50, 90);
        assertEquals(VOLUME_ON, colourAt(surface, 46, 81));
        // An up over the screen's centre, away from any button, is not taken.
        assertFalse(touch(surface, MotionEvent.ACTION_UP, 50, 40));
    }

    @Test
    public void farmButtonOpensTheFarm() {
        GameSurface surface = start();

        // Pressing the farm button switches the scene within the same call, before the next frame
        // is drawn.
        assertTrue(touch(surface, MotionEvent.ACTION_DOWN, 10, 25));

        assertEquals(FARM_BACKGROUND, colourAt(surface, 46, 81));
        // 0 is fully transparent, so the farm scene draws nothing in that corner.
        assertEquals(0, colourAt(surface, 2, 2));
    }

    @Test
    public void touchReachesTheFirstButtonThatTakesIt() {
        List<String> presses = new ArrayList<>();
        Bitmap image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // The scene is a full-size sprite with three buttons stacked on one rectangle. On the 200
        // by 200 layout a touch at 10 percent hits all three buttons and one at 60 percent hits
        // none.
        GameSurface surface = new GameSurface(RuntimeEnvironment.getApplication(), scene -> {
            scene.AddSprite(new Sprite(image, new Rect(0, 0, 100, 100)));
            // Its callback records the press and returns false, so it never takes the touch and
            // the touch goes on to the next button.
            scene.AddSprite(new Button(image, image, new Rect(0, 0, 50, 50), false, pressed -> presses.add("momentary " + pressed) && false));
            // add returns true, so this toggle takes every press and the button below it is never
            // reached.
            scene.AddSprite(new Button(image, image, new Rect(0, 0, 50, 50), true, pressed -> presses.add("toggle " + pressed)));
            scene.AddSprite(new Button(image, image, new Rect(0, 0, 50, 50), true, pressed -> presses.add("hidden " + pressed)));
        });
        surface.layout(0, 0, 200, 200);

        assertTrue(touch(surface, MotionEvent.ACTION_DOWN, 10, 10));
        assertFalse(touch(surface, MotionEvent.ACTION_UP, 10, 10));
        assertFalse(touch(surface, MotionEvent.ACTION_MOVE, 10, 10));
        assertTrue(touch(surface, MotionEvent.ACTION_DOWN, 10, 10));
        assertFalse(touch(surface, MotionEvent.ACTION_DOWN, 60, 60));

        // Down: the momentary button records true and declines, and the toggle flips on and takes
        // it. Up: only the momentary button records its release. The move records nothing. The
        // second down repeats the first but flips the toggle off. The touch outside records
        // nothing, and the last button never appears.
        assertEquals(List.of("momentary true", "toggle true", "momentary false", "momentary true", "toggle false"), presses);
    }
}
