/*
 * Tests the Facebook sharing flow that DeviceUtils starts: each share, score post, score read or
 * like asks for a FacebookShare activity, and the helpers play the system's part by building that
 * activity from the next started intent and idling the main looper. Answers that come later are
 * awaited by polling, up to 500 rounds of 10 ms, and score pages are read from the HTML their
 * WebHost loaded. Each activity built is kept in started so tearDown can end it, and each test
 * begins without an active Session.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elbelix.airtrafficcontrol.R;
import com.facebook.AccessToken;
import com.facebook.FacebookGraph;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.quaratix.gameframework.facebook.FacebookShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FacebookSharingTest {
    private Application app;
    /**
     * Every controller built by startScreen or launchNextShare, so that none outlives its test.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the main menu builds the screen scale before any score page is shown
        new ScreenConfig(app);
        // The active session is static, so one left by another test is dropped here.
        Session.setActiveSession(null);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // Pause, stop, destroy is the order the lifecycle needs after a resumed setup.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void postedScoreReachesTheGraphAndIsReadBack() throws Exception {
        // The sentinel tells no answer apart from a null result, which means success.
        final String[] error = {"no answer"};
        DeviceUtils.postScore(app, 42, false, new ShareCallback() {
            public void onShareResult(String result) {
                error[0] = result;
            }
        });
        // The post starts a FacebookShare screen; this loop launches it and keeps the looper
        // running until the callback is called.
        runSharingUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !"no answer".equals(error[0]);
            }
        });
        assertNull(error[0]);
        // a later start has no session in memory and reuses the stored token
        Session.setActiveSession(null);
        // The token the post stored; reading scores must reuse it rather than sign in again, as
        // the last assertion checks.
        String token = ((AccessTokenData) ObjectStorage.loadObject(app, "facebook_access_token")).token;

        final List<List<ScoreNode>> read = new ArrayList<List<ScoreNode>>();
        DeviceUtils.readScore(app, false, new ScoresListener() {
            public void onFriendsLoaded(List<ScoreNode> scores) {
                read.add(scores);
            }
        });
        runSharingUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !read.isEmpty();
            }
        });
        // The one score is the player's own post, returned as the string 42 under the name Player.
        assertEquals(1, read.get(0).size());
        assertEquals("42", read.get(0).get(0).getScore());
        assertEquals("Player", read.get(0).get(0).getUserNode().getName());
        assertEquals(token, ((AccessTokenData) ObjectStorage.loadObject(app, "facebook_access_token")).token);
    }

    @Test
    public void withoutNetworkTheShareEndsInTheErrorResultWithoutASession() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final boolean[] called = {false};
        DeviceUtils.postFeed(app, "name", "picture", "link", "caption", "description", true, new ShareCallback() {
            public void onShareResult(String result) {
                called[0] = true;
            }
        });
        // launchNextShare builds the screen from the intent postFeed started.
        FacebookShare share = launchNextShare();
        idle();
        // the result is kept when the screen is made again, as on a configuration change
        ActivityController<?> controller = started.get(started.size() - 1);
        // recreate makes a new FacebookShare instance, so share is taken again from the
        // controller; the old one is destroyed.
        controller.recreate();
        share = (FacebookShare) controller.get();
        idle();

        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not connected to Internet", shadowOf(result).getMessage());
        // The failure came before any session was opened.
        assertNull(Session.getActiveSession());
        // The dialog's positive button finishes the screen, and the callback is not called for
        // this error.
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(share.isFinishing());
        assertFalse(called[0]);
    }

    @Test
    public void withTheNativeAppAndNoSessionTheShareEndsInTheErrorResultToo() {
        // Registers a package under the native app's name so the share sees it installed; being
        // offline still ends in the same message.
        PackageInfo nativeApp = new PackageInfo();
        nativeApp.packageName = "com.facebook.katana";
        nativeApp.applicationInfo = new ApplicationInfo();
        nativeApp.applicationInfo.packageName = nativeApp.packageName;
        shadowOf(app.getPackageManager()).installPackage(nativeApp);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // A null callback is accepted.
        DeviceUtils.postFeed(app, "name", "picture", "link", "caption", "description", true, null);
        launchNextShare();
        idle();
        assertEquals("Not connected to Internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aFanOfTheAskedPageIsToldSoAndAPageThatIsNotFoundEndsInTheErrorResult() throws Exception {
        // The player likes the airfield page beforehand through the graph, then the session is
        // dropped so likeApp has to open its own.
        AccessToken player = FacebookGraph.signIn("Player", Arrays.asList("publish_actions"));
        new Request(Session.openActiveSessionWithAccessToken(app, player, null), "airfield/likes", new Bundle(),
                HttpMethod.POST, null).executeAndWait();
        Session.setActiveSession(null);
        final String[] result = {"no answer"};
        DeviceUtils.likeApp(app, "airfield", new ShareCallback() {
            public void onShareResult(String error) {
                result[0] = error;
            }
        });
        final FacebookShare fan = launchNextShare();
        // The screen closes itself once the check is done, so the looper is polled until then
        // rather than idled once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fan.isFinishing();
            }
        });
        // For a fan the result is null and no like page is added.
        assertNull(result[0]);
        assertNull(fan.getSupportFragmentManager().findFragmentByTag("like_on_facebook"));

        // The page 404 is not found, which ends in the network error dialog instead.
        DeviceUtils.likeApp(app, "404", null);
        launchNextShare();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
                return shown != null && "Error in Network Connection".equals(shadowOf(shown).getMessage());
            }
        });
    }

    @Test
    public void aLoginThatFailsWithNoExceptionEndsInTheErrorResult() {
        DeviceUtils.postFeed(app, "name", "picture", "link", "caption", "description", true, null);
        FacebookShare share = launchNextShare();
        // Calls the session callback directly with a failed login and no exception, a case that
        // must still show a message.
        share.call(new Session.Builder(app).build(), SessionState.CLOSED_LOGIN_FAILED, null);
        idle();
        assertEquals("Permission Not Granted", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aPlayerWhoIsNoFanIsShownTheLikePage() throws Exception {
        // A page the player has not liked: the like fragment is added and the screen stays open
        // for it.
        DeviceUtils.likeApp(app, "examplestudio", null);
        final FacebookShare share = launchNextShare();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return share.getSupportFragmentManager().findFragmentByTag("like_on_facebook") != null;
            }
        });
        assertTrue(share.getSupportFragmentManager().findFragmentByTag("like_on_facebook") instanceof LikeFragment);
        assertFalse(share.isFinishing());
    }

    @Test
    public void loggedOutPlayerIsAskedToConnect() {
        FragmentActivity screen = startScreen();
        // With no session the loaded page holds both the high score text and the connect text.
        WebHost.getInstance(screen, 30, 20).setMargins(575, 255, 47, 255);
        idle();

        String page = pageOf(screen);
        assertTrue(page.contains(app.getString(R.string.beat_high_score)));
        assertTrue(page.contains(app.getString(R.string.connect_msg)));
    }

    @Test
    public void beatenFriendsAreListed() throws Exception {
        // Jane posts 5 under her own token before the player posts 3 and signs in.
        AccessToken friend = FacebookGraph.signIn("Jane", Arrays.asList("publish_actions"));
        Bundle score = new Bundle();
        score.putInt("score", 5);
        new Request(Session.openActiveSessionWithAccessToken(app, friend, null), "me/scores", score,
                HttpMethod.POST, null).executeAndWait();
        Session.setActiveSession(null);
        DeviceUtils.postScore(app, 3, false, null);
        // Runs the share screens the post asks for until the player counts as logged in.
        runSharingUntil(new Callable<Boolean>() {
            public Boolean call() {
                return DeviceUtils.isLoggedIn(app);
            }
        });

        final FragmentActivity screen = startScreen();
        WebHost.getInstance(screen, 10, 4).setMargins(575, 255, 47, 255);
        // The page is polled, launching share screens as asked, until the beaten text appears.
        runSharingUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pageOf(screen).contains(app.getString(R.string.beaten_some_player_msg));
            }
        });
        String page = pageOf(screen);
        assertTrue(page.contains("Jane"));
        // The list names Jane but leaves the player out.
        assertFalse(page.contains("Player"));
    }

    private FragmentActivity startScreen() {
        // A bare FragmentActivity is enough to host WebHost.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    private static String pageOf(FragmentActivity screen) {
        // WebHost sits in the content frame; before it is added or has a view the page reads as
        // empty, so polling simply goes on.
        WebHost host = (WebHost) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        WebView view = host == null || host.getView() == null ? null : findWebView(host.getView());
        // The HTML most recently loaded with loadDataWithBaseURL.
        return view == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Depth first, returning the first WebView found.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Does the device's part: starts each FacebookShare screen that the app asked for.
     */
    private void runSharingUntil(Callable<Boolean> done) throws Exception {
        // The next intent is only peeked, so one for another activity stays queued and only a
        // FacebookShare intent is taken.
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && FacebookShare.class.getName().equals(next.getComponent().getClassName())) {
                launchNextShare();
            }
            Thread.sleep(10);
        }
        // After the last round the condition is checked once more, and the test fails if it still
        // does not hold.
        assertTrue("timed out", done.call());
    }

    /**
     * Like runSharingUntil but launches nothing, for waits where the screen is already up.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        if (!done.call()) {
            fail("timed out");
        }
    }

    private FacebookShare launchNextShare() {
        // getNextStartedActivity takes the intent off the queue, so each call launches the next
        // requested screen.
        ActivityController<FacebookShare> controller =
                Robolectric.buildActivity(FacebookShare.class, shadowOf(app).getNextStartedActivity()).setup();
        started.add(controller);
        return controller.get();
    }

    private static void idle() {
        // Runs only what is queued on the main looper now; work on other threads needs the polling
        // helpers.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
