/*
 * Runs the game activity under Robolectric with native graphics and the HostSurface shadow,
 * driving the game loop by hand instead of leaving it to a real display. Each test drops the
 * singletons and builds the screen scales, then `start` stores a map, launches the activity with a
 * game mode and creates a 1280x768 surface. Helpers read and write GameView's private fields by
 * reflection, replay touches as a player would, and render frames until a condition holds. The
 * main looper is idled after each frame, so posted UI work such as dialogs and activity starts has
 * run before the condition is checked. Together these check landings, crashes, stage timing,
 * arcade level changes and pausing through the same paths that input and the loop take.
 */
package com.elbelix.airtrafficcontrol_30951887;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import com.elbelix.airtrafficcontrol.R;

import app.core.CompletionDialog;
import app.core.DisplayConfig;
import app.core.GamePrefs;
import app.core.GameView;
import app.core.MovingSprite;
import app.core.PauseDialog;
import app.core.ScreenConfig;
import app.core.Singletons;
import start.HostSurface;

/**
 * HostSurface is installed as a shadow so the game view's holder is a `HostSurface.Holder`, which
 * the tests create, draw on and destroy themselves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AirControlTest {
    private Application app;
    /**
     * Kept so lifecycle steps such as `pause()` can be sent to the running activity.
     */
    private ActivityController<AirControl> controller;
    private AirControl game;
    /**
     * The game view's holder, obtained in `start`; every frame in these tests is drawn through it.
     */
    private HostSurface.Holder surface;

    /**
     * The singletons must be reset before anything calls `GamePrefs.getInstance`, or the
     * preferences object left by an earlier test's application would carry its score and flags
     * into this one.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Singletons.reset();
        // Both scale objects are constructed only for what their constructors set up; the game
        // screen is expected to find the scales ready, as it would after the main menu.
        new DisplayConfig(app);
        new ScreenConfig(app);
    }

    /**
     * The map goes into the preferences before the activity is built and set up, so it is already
     * in place when the round begins. The surface width of 1280 is why `bringNearItsZone` treats
     * 640 as the middle of the screen.
     */
    private void start(int mode, String map) {
        GamePrefs.getInstance(app).setMap(map);
        controller = Robolectric.buildActivity(AirControl.class, new Intent(app, AirControl.class).putExtra("game_mode", mode))
                .setup();
        game = controller.get();
        surface = (HostSurface.Holder) game.getGameView().getHolder();
        surface.create(1280, 768);
    }

    /**
     * Looks the field up on GameView by name, so renaming a field there breaks these tests with
     * NoSuchFieldException.
     */
    private Object field(String name) throws Exception {
        Field field = GameView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game.getGameView());
    }

    /**
     * Uses `setInt`, so it only works on fields that accept an int; any other field type throws
     * IllegalArgumentException.
     */
    private void setField(String name, int value) throws Exception {
        Field field = GameView.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(game.getGameView(), value);
    }

    /**
     * Returns the game's own vector rather than a copy, so changes made here, such as `retainAll`
     * in `spawnAlone`, act on the running round.
     */
    @SuppressWarnings("unchecked")
    private Vector<MovingSprite> planes() throws Exception {
        return (Vector<MovingSprite>) field("planes");
    }

    /**
     * Idles first so that a pending fragment transaction has committed; returns null when no
     * fragment carries the tag.
     */
    private DialogFragment dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) game.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Walks the view tree depth first and collects the text of the root and of every descendant
     * TextView. Buttons are TextViews, so their labels are included.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * True as soon as at least one sprite is in the planes list.
     */
    private final Callable<Boolean> planesFly = new Callable<Boolean>() {
        public Boolean call() throws Exception {
            return planes().size() > 0;
        }
    };

    /**
     * Runs at most 2000 frames, and each one must report that it was drawn. If the condition
     * already holds, no frame is drawn at all. If it still fails after the last frame, the final
     * assertion fails the test.
     */
    private void play(Callable<Boolean> until) throws Exception {
        for (int i = 0; i < 2000 && !until.call(); i++) {
            assertTrue("no frame was drawn", surface.drawFrame());
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the round did not get there", until.call());
    }

    /**
     * Both event times and the meta state are 0. One frame is drawn after each event so that the
     * game advances between the steps of a gesture; unlike `play`, its result is not checked.
     */
    private void touch(int action, float x, float y) throws Exception {
        game.getGameView().onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        surface.drawFrame();
    }

    /**
     * Brings the plane near its landing zone, as a player waits for one to come close; returns the zone.
     */
    private RectF bringNearItsZone(MovingSprite plane) throws Exception {
        surface.drawFrame();
        RectF zone = new RectF(plane.getDrawRect());
        plane.setPosX(zone.centerX() > 640 ? zone.left - 150 : zone.right + 150);
        plane.setPosY(zone.centerY());
        surface.drawFrame();
        return zone;
    }

    /**
     * Presses at the centre of the sprite, moves in ten even steps and releases at the end point.
     * For example, from x = 750 to x = 905, step 4 moves to 750 + 155 * 4 / 10 = 812.
     */
    private void drag(MovingSprite plane, float endX, float endY) throws Exception {
        RectF bounds = plane.getBounds();
        touch(MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, bounds.centerX() + (endX - bounds.centerX()) * i / 10,
                    bounds.centerY() + (endY - bounds.centerY()) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, endX, endY);
    }

    /**
     * Spawns until a sprite of the type comes, and leaves it alone on the map.
     */
    private MovingSprite spawnAlone(int type) throws Exception {
        MovingSprite spawned = null;
        while (spawned == null || spawned.getType() != type) {
            game.getGameView().spawnPlane();
            spawned = planes().lastElement();
        }
        planes().retainAll(Collections.singleton(spawned));
        return spawned;
    }

    /**
     * Plays until the sprite is pinned in its zone, and checks that it scored.
     */
    private void playUntilLanded(final MovingSprite sprite) throws Exception {
        play(new Callable<Boolean>() {
            public Boolean call() {
                return sprite.isPinned();
            }
        });
        assertEquals(1, GamePrefs.getInstance(app).getCurrentScore());
    }

    @Test
    public void aPlaneDraggedIntoItsLandingZoneLandsRollsAndLeaves() throws Exception {
        // Mode 17 is the mode the menu's first mode button starts; green field is the map.
        start(17, "green field");
        play(planesFly);
        final MovingSprite plane = planes().get(0);
        RectF zone = bringNearItsZone(plane);
        // the drag ends just inside the zone
        drag(plane, plane.getPosX() < zone.left ? zone.left + 5 : zone.right - 5, zone.centerY());

        // After scoring, the round keeps going until the landed plane is removed from the list,
        // and the activity must still be running.
        playUntilLanded(plane);
        play(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !planes().contains(plane);
            }
        });
        assertFalse(game.isFinishing());
    }

    @Test
    public void aHelicopterDraggedOntoItsDesertPadLandsThereAndLeaves() throws Exception {
        start(17, "desert");
        play(planesFly);
        // Type 0 is spawned and left alone so that no other sprite interferes with the pad
        // landing.
        final MovingSprite helicopter = spawnAlone(0);
        final RectF pad = bringNearItsZone(helicopter);
        drag(helicopter, pad.centerX(), pad.centerY());

        playUntilLanded(helicopter);
        play(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // On every frame until the sprite leaves, it must still overlap the pad.
                assertTrue("left its pad", RectF.intersects(pad, helicopter.getBounds()));
                return !planes().contains(helicopter);
            }
        });
    }

    @Test
    public void aSmallPlaneDraggedIntoItsZoneOnTheShipLands() throws Exception {
        start(17, "ocean");
        play(planesFly);
        final MovingSprite plane = spawnAlone(1);
        RectF zone = bringNearItsZone(plane);
        // Requires a non-empty zone that lies fully inside the 1280x768 surface, so the drag ends
        // on screen.
        assertTrue("zone " + zone, zone.width() > 0 && zone.height() > 0 && new RectF(0, 0, 1280, 768).contains(zone));
        drag(plane, plane.getPosX() < zone.left ? zone.left + 5 : zone.right - 5, zone.centerY());

        playUntilLanded(plane);
    }

    @Test
    public void theSpawnGapStaysAboveZeroAfterTheLastStageChange() throws Exception {
        start(17, "green field");
        play(planesFly);
        // Stage 3 with a zero stage duration forces the stage change on the next frame. The frame
        // at 249 goes through that change before the count is taken.
        setField("stage", 3);
        setField("levelPhaseInterval", 3000);
        setField("stageDuration", 0);
        surface.drawFrame();
        int flying = planes().size();
        // If the spawn gap dropped to zero, the next frames would add sprites; the count must stay
        // the same over five frames.
        for (int i = 0; i < 5; i++) {
            surface.drawFrame();
        }
        assertEquals(flying, planes().size());
    }

    @Test
    public void theSurfaceGoesOnlyOnceTheGameThreadIsDoneWithIt() throws Exception {
        start(17, "green field");
        play(planesFly);
        // The game thread must already be dead when `destroy` returns, so `destroy` has to wait
        // for the thread to finish.
        surface.destroy();
        assertFalse(((Thread) field("gameThread")).isAlive());
    }

    @Test
    public void aCrashEndsTheRoundAndOpensTheHighScore() throws Exception {
        start(17, "green field");
        play(planesFly);
        // the next plane comes twelve seconds later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        // Waits for the second sprite, then moves it onto the first one's position to force a
        // collision.
        play(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return planes().size() == 2;
            }
        });
        planes().get(1).setPosX(planes().get(0).getPosX());
        planes().get(1).setPosY(planes().get(0).getPosY());

        play(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        // `getNextStartedActivity` consumes the intent. The mode is passed on to the high score
        // screen, and the round is marked over in the preferences.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HighScore.class.getName(), next.getComponent().getClassName());
        assertEquals(17, next.getIntExtra("game_mode", 0));
        assertTrue(game.isFinishing());
        assertTrue(GamePrefs.getInstance(app).isGameOver());
    }

    @Test
    public void arcadeLevelsStartFromTheirGoalAndChangeAtTheTargetScore() throws Exception {
        // The arcade round is started on the desert map, yet the first goal dialog names Green
        // Field with target 100 and rank Trainee, so arcade ignores the stored map.
        start(16, "desert");
        DialogFragment goal = dialog("objectiveDialog");
        assertTrue(texts(goal.getDialog().getWindow().getDecorView()).containsAll(Arrays.asList("Green Field", "100", "Trainee")));
        // View 10 on the goal dialog closes it and lets the round run.
        goal.getDialog().findViewById(10).performClick();
        play(planesFly);

        // Setting the score to the level's target of 100 moves the game to level 2, whose goal
        // dialog carries the tag "objective" rather than "objectiveDialog".
        setField("score", 100);
        play(new Callable<Boolean>() {
            public Boolean call() {
                return dialog("objective") != null;
            }
        });
        assertEquals(2, game.getGameView().getLevel());
        goal = dialog("objective");
        assertTrue(texts(goal.getDialog().getWindow().getDecorView()).containsAll(Arrays.asList("Town Hall", "250", "First Officer")));
        // View 11 on that dialog ends the activity.
        goal.getDialog().findViewById(11).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void finishingTheLastArcadeLevelCompletesTheGame() throws Exception {
        start(16, "green field");
        dialog("objectiveDialog").getDialog().findViewById(10).performClick();
        play(planesFly);
        // Level 4 with a score of 700 leads to the CompletionDialog rather than another goal.
        setField("level", 4);
        setField("score", 700);
        play(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CompletionDialog;
            }
        });
    }

    @Test
    public void pauseStopsTheRoundUntilResumedAndHomeLeavesIt() throws Exception {
        start(17, "green field");
        play(planesFly);
        // A current score of 150 is expected to show the rank "Second Officer" in the pause
        // dialog.
        GamePrefs.getInstance(app).setCurrentScore(150);
        game.findViewById(R.id.btnPause).performClick();
        DialogFragment pause = dialog(PauseDialog.PAUSE_TAG);
        // Pausing stops the game thread. Resuming starts it again without ending the round, and
        // the next frame draws.
        assertFalse(game.getGameView().isThreadRunning());
        assertTrue(texts(pause.getDialog().getWindow().getDecorView()).contains("Second Officer"));
        pause.getDialog().findViewById(R.id.btnResume).performClick();
        assertTrue(game.getGameView().isThreadRunning());
        assertFalse(game.getGameView().isGameOver());
        assertTrue(surface.drawFrame());

        // leaving the game screen pauses it too
        controller.pause();
        // The pause dialog from the activity pause is looked up again, because the first one was
        // closed by Resume.
        pause = dialog(PauseDialog.PAUSE_TAG);
        assertFalse(game.getGameView().isThreadRunning());
        pause.getDialog().findViewById(R.id.btnHome).performClick();
        assertTrue(game.isFinishing());
    }
}
