/*
 * Opens the high score screen with a game mode and checks that the preferences decide which score
 * it shows and which buttons it offers. Without the game-over flag, it shows the best score and
 * hides Play Again. With the flag set, it shows the last round's score, shows an ad, and replays
 * the same mode.
 */
package com.elbelix.airtrafficcontrol_30951887;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.elbelix.airtrafficcontrol.R;
import com.quaratix.gameframework.facebook.FacebookShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.DisplayConfig;
import app.core.GamePrefs;
import app.core.ModeSelectDialog;
import app.core.ScreenConfig;
import app.core.Singletons;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {
    private Application app;
    private GamePrefs prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Singletons.reset();
        // the main menu comes first: it builds the screen scales and the preferences
        new DisplayConfig(app);
        new ScreenConfig(app);
        prefs = GamePrefs.getInstance(app);
    }

    /**
     * Idles after setup so that work posted during creation has run before the assertions.
     */
    private HighScore open(int mode) {
        HighScore screen = Robolectric.buildActivity(HighScore.class, new Intent(app, HighScore.class)
                .putExtra("game_mode", mode)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void click(HighScore screen, int button) {
        screen.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fromTheMenuItShowsTheBestScoreAndOffersPlayBragAndHome() {
        // Without a finished round, the best score of 42 is shown and Play Again stays invisible.
        prefs.setScore(42);
        HighScore screen = open(17);
        assertEquals("42", ((TextView) screen.findViewById(R.id.lblScoreValue)).getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnPlayAgain).getVisibility());

        // Play opens the mode dialog, Brag starts FacebookShare with POST_FEED, and Home finishes
        // the screen.
        click(screen, R.id.btnPlay);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("mode") instanceof ModeSelectDialog);
        click(screen, R.id.btnBrag);
        Intent brag = shadowOf(app).getNextStartedActivity();
        assertEquals(FacebookShare.class.getName(), brag.getComponent().getClassName());
        assertEquals(FacebookShare.Action.POST_FEED, brag.getSerializableExtra("action"));
        click(screen, R.id.btnHomeScore);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void afterARoundItShowsThatScoreAndPlaysTheSameModeAgain() {
        prefs.setScore(42);
        prefs.setCurrentScore(7);
        // With the game-over flag set, the current score of 7 is shown instead of the best, and
        // exactly one more ad is shown.
        prefs.setGameOver(true);
        int ads = Chartboost.sharedChartboost().getShown().size();
        HighScore screen = open(16);
        assertEquals("7", ((TextView) screen.findViewById(R.id.lblScoreValue)).getText().toString());
        assertEquals(ads + 1, Chartboost.sharedChartboost().getShown().size());

        // Play Again restarts the game in the same mode, 16, clears the game-over flag and closes
        // this screen.
        click(screen, R.id.btnPlayAgain);
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(AirControl.class.getName(), again.getComponent().getClassName());
        assertEquals(16, again.getIntExtra("game_mode", 0));
        assertFalse(prefs.isGameOver());
        assertTrue(screen.isFinishing());
    }
}
