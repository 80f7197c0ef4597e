/*
 * Checks the rank bands that GamePrefs.updateRank sets from a score.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GamePrefsTest {

    @Test
    public void eachRankStartsJustAboveTheTopOfThePreviousOne() {
        GamePrefs prefs = GamePrefs.getInstance(RuntimeEnvironment.getApplication());
        int[] bounds = {60, 100, 175, 250, 325, 400, 600};
        String[] ranks = {"Amatuer", "Trainee", "Second Officer", "First Officer", "Pilot", "Captain",
                "Commander", "Flight Scheduler"};
        // Each bound is the top of one rank: 60 still gives Amatuer and 61 gives Trainee, up to
        // 600 for Commander and 601 for Flight Scheduler, so the eight ranks need seven bounds.
        for (int i = 0; i < bounds.length; i++) {
            prefs.updateRank(bounds[i]);
            assertEquals(ranks[i], prefs.getRank());
            prefs.updateRank(bounds[i] + 1);
            assertEquals(ranks[i + 1], prefs.getRank());
        }
    }
}
