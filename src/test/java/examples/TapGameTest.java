/*
 * Drives the TapGame example activity under Robolectric, with the HostSurface shadow standing in
 * for the SurfaceView's holder, and judges it by the static TapGame.log. A drawn frame must log
 * update, paint and present in that order. A tap inside the area must log pressed and released
 * before the frame's update, and a tap on the area's edges must log neither. A second test
 * launches the game again after it finished and checks that a new director is built and that the
 * view belongs to the new activity.
 */
package examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.quaratix.gameframework.impl.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.core.ScreenHandler;

import start.HostSurface;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class)
public class TapGameTest {

    /**
     * Each call makes one event with down time, event time and meta state all 0.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void eachFrameReachesTheDirectorAndOnlyTouchesInsideTheAreaReachIt() throws Exception {
        ActivityController<TapGame> controller = Robolectric.buildActivity(TapGame.class).setup();
        View view = controller.get().findViewById(GameActivity.viewId);
        HostSurface.Holder surface = (HostSurface.Holder) ((SurfaceView) view).getHolder();
        // The surface gets a size before the first drawFrame, and the finally block destroys it
        // even when an assertion fails.
        surface.create(1280, 768);
        try {
            // The log is static and also fills during setup, so it is cleared before each frame to
            // see that frame alone.
            TapGame.log.clear();
            assertTrue(surface.drawFrame());
            assertEquals(Arrays.asList("update", "paint", "present"), TapGame.log);

            // Both points lie strictly inside the x bounds 100 and 299 that the edge case below
            // uses. The events are logged at the next frame, ahead of its update.
            touch(view, MotionEvent.ACTION_DOWN, 101, 101);
            touch(view, MotionEvent.ACTION_UP, 298, 198);
            TapGame.log.clear();
            assertTrue(surface.drawFrame());
            assertEquals(Arrays.asList("pressed", "released", "update", "paint", "present"), TapGame.log);

            // on the edges the bounds are left out
            touch(view, MotionEvent.ACTION_DOWN, 100, 150);
            // With y at 150, well inside, only the x values 100 and 299 decide this case, and both
            // sit on a bound.
            touch(view, MotionEvent.ACTION_UP, 299, 150);
            TapGame.log.clear();
            assertTrue(surface.drawFrame());
            assertFalse(TapGame.log.contains("pressed"));
            assertFalse(TapGame.log.contains("released"));
        } finally {
            surface.destroy();
            // Runs even after a failed assertion, so no live activity is left for the next test.
            controller.pause();
        }
    }

    @Test
    public void aGameLaunchedAgainAfterItFinishedIsBuiltAgainForItsOwnActivity() {
        ActivityController<TapGame> first = Robolectric.buildActivity(TapGame.class).setup();
        // Kept from the first run to compare with the director of the second.
        ScreenHandler director = first.get().getDirector();
        first.get().finish();
        // Finishing, then pausing, stopping and destroying ends the first activity completely, as
        // leaving the game would.
        first.pause().stop().destroy();

        ActivityController<TapGame> again = Robolectric.buildActivity(TapGame.class).setup();
        try {
            // A different director shows no game state was carried over. The view's context being
            // the new activity shows the view was built again for it.
            assertNotSame(director, again.get().getDirector());
            assertSame(again.get(), again.get().findViewById(GameActivity.viewId).getContext());
        } finally {
            again.pause();
        }
    }
}
