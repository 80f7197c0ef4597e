/*
 * Runs the main menu activity under Robolectric and checks what it opens and records. Each test
 * resets the singletons, then `startMenu` builds and sets up the activity and idles the main
 * looper so that dialogs shown on start are already up. Within a test, repeated `startMenu` calls
 * share the preferences, so the welcome, rating and ad counters carry over from one start to the
 * next as they would across launches. Other checks read Robolectric shadows for started
 * activities, toasts, sounds, alarms and notifications, plus the ad SDK's list of shown items, and
 * switch connectivity off to take the offline branches.
 */
package com.elbelix.airtrafficcontrol_30951887;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.elbelix.airtrafficcontrol.R;
import com.elbelix.airtrafficcontrol_30951887.model.AlarmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.core.GamePrefs;
import app.core.ModeSelectDialog;
import app.core.NotificationDialog;
import app.core.RateAppDialog;
import app.core.Singletons;
import app.core.SoundPlayer;
import app.core.WelcomeDialog;
import start.Device;

/**
 * No HostSurface shadow is needed here, because no game view is drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class AirTrafficMasterTest {
    private Application app;

    /**
     * The reset makes the first `startMenu` behave as a fresh install, which the welcome test
     * relies on.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Singletons.reset();
    }

    /**
     * Returns the activity only; the overload below keeps the controller for tests that drive the
     * lifecycle.
     */
    private AirTrafficMaster startMenu() {
        return startMenu(new Intent(app, AirTrafficMaster.class)).get();
    }

    private ActivityController<AirTrafficMaster> startMenu(Intent intent) {
        ActivityController<AirTrafficMaster> menu = Robolectric.buildActivity(AirTrafficMaster.class, intent).setup();
        idle();
        return menu;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after the click so that any dialog fragment it shows has been committed before a test
     * looks it up.
     */
    private static void click(AirTrafficMaster menu, int button) {
        menu.findViewById(button).performClick();
        idle();
    }

    /**
     * Does not idle itself; it relies on `click` or `startMenu` having idled already.
     */
    private static DialogFragment dialog(AirTrafficMaster menu, String tag) {
        return (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Passing false clears the active network so the app sees no connection. Passing true changes
     * nothing and leaves the shadow's default network in place.
     */
    private void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            shadowOf(connectivity).setActiveNetworkInfo(null);
        }
    }

    @Test
    public void firstStartShowsTheMenuAndTheWelcomeThenLaterStartsAskForARating() {
        AirTrafficMaster menu = startMenu();
        // The menu's buttons are found by numeric ids: 0 is Play and 8 is Remove Ads.
        assertEquals("Play", ((Button) menu.findViewById(0)).getText().toString());
        assertEquals("Remove Ads", ((Button) menu.findViewById(8)).getText().toString());
        // The first start shows WelcomeDialog. Its negative button dismisses it, and the next
        // start asks for a rating instead.
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome instanceof WelcomeDialog);
        ((AlertDialog) welcome).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        startMenu();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateAppDialog);
    }

    @Test
    public void anInterstitialComesOnEveryThirdStartUnlessPurchased() {
        // The ad object is a shared static that the singleton reset does not touch, so counts are
        // taken relative to its size at the start of the test.
        Chartboost ads = Chartboost.sharedChartboost();
        int shown = ads.getShown().size();
        // Two starts show nothing. The third shows an interstitial and sets the counter back to 0.
        startMenu();
        startMenu();
        assertEquals(shown, ads.getShown().size());
        startMenu();
        assertEquals("interstitial", ads.getShown().get(shown));
        assertEquals(0, GamePrefs.getInstance(app).getAdsCounter());

        // After a purchase, four more starts would reach a third start again, yet no ad is added.
        GamePrefs.getInstance(app).markPurchased();
        for (int i = 0; i < 4; i++) {
            startMenu();
        }
        assertEquals(shown + 1, ads.getShown().size());
    }

    @Test
    public void theSoundButtonTurnsSoundOffAndOn() throws Exception {
        AirTrafficMaster menu = startMenu();
        View sound = menu.findViewById(4);
        // Reads SoundPlayer's private pool so the shadow can report which sounds were played.
        Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        SoundPool played = (SoundPool) pool.get(SoundPlayer.getInstance(app));
        // The background drawable is kept so it can be compared by identity: turning sound off
        // swaps it, and turning sound on restores the same object.
        Object soundOn = sound.getBackground();

        click(menu, 4);
        assertFalse(GamePrefs.getInstance(app).isSoundOn());
        assertNotSame(soundOn, sound.getBackground());
        // Clears the played record so that only the click on button 2 counts. That click plays
        // `audio_menu_option` only while sound is on.
        shadowOf(played).clearPlayed();
        click(menu, 2);
        assertFalse(shadowOf(played).wasResourcePlayed(R.raw.audio_menu_option));

        click(menu, 4);
        assertTrue(GamePrefs.getInstance(app).isSoundOn());
        assertSame(soundOn, sound.getBackground());
        click(menu, 2);
        assertTrue(shadowOf(played).wasResourcePlayed(R.raw.audio_menu_option));
    }

    @Test
    public void theModeDialogStartsNormalAndArcadeRounds() {
        AirTrafficMaster menu = startMenu();
        click(menu, 0);
        // In the mode dialog, view 1 starts mode 17 and view 0 starts mode 16, the arcade round.
        // Each `getNextStartedActivity` call consumes the intent, so the second check sees only
        // the second start.
        dialog(menu, "mode").getDialog().findViewById(1).performClick();
        assertEquals(17, shadowOf(app).getNextStartedActivity().getIntExtra("game_mode", 0));

        click(menu, 0);
        dialog(menu, "mode").getDialog().findViewById(0).performClick();
        Intent arcade = shadowOf(app).getNextStartedActivity();
        assertEquals(AirControl.class.getName(), arcade.getComponent().getClassName());
        assertEquals(16, arcade.getIntExtra("game_mode", 0));
    }

    private static String mapName(DialogFragment maps) {
        return ((TextView) maps.getDialog().findViewById(R.id.lblMapName)).getText().toString();
    }

    @Test
    public void greenFieldIsPlayedFromTheMapDialog() {
        AirTrafficMaster menu = startMenu();
        // Desert is stored first, yet the dialog opens on Green Field. Selecting it stores the
        // lower-case key "green field" and starts the game.
        GamePrefs.getInstance(app).setMap("desert");
        click(menu, 1);
        DialogFragment maps = dialog(menu, "map_dialog");
        assertEquals("Green Field", mapName(maps));
        maps.getDialog().findViewById(R.id.btnSelect).performClick();

        assertEquals("green field", GamePrefs.getInstance(app).getMap());
        assertEquals(AirControl.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mapsWrapBothWaysAndLockedOnesLeadToThePurchase() {
        AirTrafficMaster menu = startMenu();
        click(menu, 1);
        DialogFragment maps = dialog(menu, "map_dialog");
        // Going back from Green Field wraps to Desert, and going forward returns to Green Field
        // and then Town Hall, which shows the lock.
        maps.getDialog().findViewById(R.id.btnPrev).performClick();
        assertEquals("Desert", mapName(maps));
        maps.getDialog().findViewById(R.id.btnNext).performClick();
        assertEquals("Green Field", mapName(maps));
        maps.getDialog().findViewById(R.id.btnNext).performClick();
        assertEquals("Town Hall", mapName(maps));
        assertEquals(View.VISIBLE, maps.getDialog().findViewById(R.id.imglblLock).getVisibility());
        // Selecting a locked map leaves the stored map unchanged and opens the billing screen
        // instead.
        maps.getDialog().findViewById(R.id.btnSelect).performClick();
        assertEquals("green field", GamePrefs.getInstance(app).getMap());
        assertEquals(MyBillingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Once purchased, the lock is hidden on the map two steps forward from Green Field, and
        // selecting that map stores "ocean" and starts the game.
        GamePrefs.getInstance(app).markPurchased();
        idle();
        click(menu, 1);
        maps = dialog(menu, "map_dialog");
        maps.getDialog().findViewById(R.id.btnNext).performClick();
        maps.getDialog().findViewById(R.id.btnNext).performClick();
        assertEquals(View.INVISIBLE, maps.getDialog().findViewById(R.id.imglblLock).getVisibility());
        maps.getDialog().findViewById(R.id.btnSelect).performClick();
        assertEquals("ocean", GamePrefs.getInstance(app).getMap());
        assertEquals(AirControl.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Pages are told apart by the identity of the tutorial layout's background bitmap.
     */
    private static Bitmap page(DialogFragment tutorial) {
        return ((BitmapDrawable) tutorial.getDialog().findViewById(R.id.tutorialLayout).getBackground()).getBitmap();
    }

    @Test
    public void theTutorialHasThreePagesThatWrapAndBackClosesIt() {
        AirTrafficMaster menu = startMenu();
        click(menu, 3);
        DialogFragment tutorial = dialog(menu, "tutorial_dialog");
        Bitmap first = page(tutorial);
        tutorial.getDialog().findViewById(R.id.btnShowNext).performClick();
        Bitmap second = page(tutorial);
        tutorial.getDialog().findViewById(R.id.btnShowNext).performClick();
        Bitmap third = page(tutorial);
        assertNotSame(first, second);
        assertNotSame(second, third);
        // A third Next wraps back to the first page, and Previous from the first page goes to the
        // third. Back removes the fragment, so the lookup returns null.
        tutorial.getDialog().findViewById(R.id.btnShowNext).performClick();
        assertSame(first, page(tutorial));
        tutorial.getDialog().findViewById(R.id.btnShowPrevious).performClick();
        assertSame(third, page(tutorial));

        tutorial.getDialog().findViewById(R.id.btnBackTutorial).performClick();
        idle();
        assertNull(dialog(menu, "tutorial_dialog"));
    }

    @Test
    public void theAppIsSharedThroughAChooserOnlyWhenOnline() {
        AirTrafficMaster menu = startMenu();
        // Button 6 wraps an ACTION_SEND carrying the share text in a chooser.
        click(menu, 6);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.share_msg), send.getStringExtra(Intent.EXTRA_TEXT));

        setOnline(false);
        // Offline, nothing is started; the earlier chooser was already consumed, so null means no
        // new start.
        click(menu, 6);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void moreAppsAreShownWhenOnlineElseAToastSaysSo() {
        AirTrafficMaster menu = startMenu();
        // Online, button 7 adds "more apps" to the ad SDK's shown list. Offline it adds nothing
        // and shows a toast instead.
        click(menu, 7);
        java.util.List<String> shown = Chartboost.sharedChartboost().getShown();
        assertEquals("more apps", shown.get(shown.size() - 1));

        setOnline(false);
        int count = shown.size();
        click(menu, 7);
        assertEquals(count, Chartboost.sharedChartboost().getShown().size());
        assertEquals("Not Connected To Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theReminderOpensTheMenuWithAPopupWhosePlayOpensTheModes() throws Exception {
        // A menu taken through its whole lifecycle, followed by `Device.settle()`, leaves an alarm
        // scheduled for the reminder.
        ActivityController<AirTrafficMaster> closed = Robolectric.buildActivity(AirTrafficMaster.class).setup();
        closed.pause().stop().destroy();
        Device.settle();

        ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.peekNextScheduledAlarm();
        // Firing the alarm posts notification 1, whose content intent carries `show_popup` = true.
        alarms.fireAlarm(reminder);
        idle();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(opened.getBooleanExtra("show_popup", false));

        // Opening the menu with that intent shows NotificationDialog. Its positive button opens
        // the mode dialog.
        ActivityController<AirTrafficMaster> reopened = startMenu(opened);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof NotificationDialog);
        ((AlertDialog) popup).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(dialog(reopened.get(), "mode") instanceof ModeSelectDialog);

        // closing the menu opened from the reminder sets the next reminder
        assertNull(alarms.peekNextScheduledAlarm());
        // Destroying the reopened menu starts AlarmService, and after `Device.settle()` a new
        // alarm is scheduled.
        reopened.pause().stop().destroy();
        assertEquals(AlarmService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        Device.settle();
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void ratingOpensTheStorePageAndIsNotAskedAgain() {
        // Marking the start as not the first makes the rating dialog appear instead of the
        // welcome.
        GamePrefs.getInstance(app).markNotFirstTime();
        startMenu();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog without marking a review, so the next start asks
        // again.
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(rate.isShowing());
        assertFalse(GamePrefs.getInstance(app).isReview());

        startMenu();
        rate = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the store page with ACTION_VIEW and marks the review as given.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.elbelix.airtrafficcontrol", store.getDataString());
        assertTrue(GamePrefs.getInstance(app).isReview());

        // The latest dialog is still the earlier one, so this start showed no new rating prompt.
        startMenu();
        assertSame(rate, ShadowDialog.getLatestDialog());
    }
}
