/*
 * Main menu screen and the app's entry point. onCreate first checks whether AlarmService is
 * running; if so, it reads the "show_popup" extra and stops the service. onDestroy starts the
 * service again, so it runs only while the menu is closed. Next it starts the ad and analytics
 * sessions, builds the menu views with MainMenuLayout and syncs the sound button with the saved
 * preference. It then shows either the notification dialog or the startup dialogs plus a counted
 * interstitial. The public methods are menu actions: most play the menu sound and then open a
 * dialog, an activity or a share.
 */
package com.elbelix.airtrafficcontrol_30951887;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.core.BitmapUtils;
import app.core.GameConfig;
import app.core.GamePrefs;
import app.core.MainMenuLayout;
import app.core.MapSelectionDialog;
import app.core.ModeSelectDialog;
import app.core.NotificationDialog;
import app.core.RateAppDialog;
import app.core.SoundPlayer;
import app.core.TutorialDialog;
import app.core.WebHost;
import app.core.WelcomeDialog;

import com.elbelix.airtrafficcontrol.R;
import com.elbelix.airtrafficcontrol_30951887.model.AlarmService;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDefaultDelegate;
import com.flurry.android.FlurryAgent;

/**
 * Main run or start-up activity. This displays just the game menu.
 */
public class AirTrafficMaster extends FragmentActivity {

	private MainMenuLayout mainMenu;
	private RelativeLayout rootLayout;
	private GamePrefs gameState;
	private SoundPlayer soundPlayer;
	private Drawable soundOnDrawable, soundOffDrawable;
	private Chartboost chartboost;
	/**
	 * Is true only when the alarm service was running at launch and the intent asked for the
	 * popup; in every other case the normal startup dialogs are shown.
	 */
	private boolean showPopup;
	/**
	 * Kept so onDestroy can restart the same service; it stays null unless the service was running
	 * at launch.
	 */
	private Intent launchIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// check if service is triggered by am
		if (isAlarmServiceRunning()) {
			// get extras
			launchIntent = new Intent(this, AlarmService.class);
			// The extra is read only in this branch, so a normal launch never shows the
			// notification popup, even if the extra is present.
			showPopup = getIntent().getBooleanExtra("show_popup", false);
			// stop service
			stopService(launchIntent);
		}

		chartboost = Chartboost.sharedChartboost();
		chartboost.onCreate(this, getResources().getString(R.string.chart_boost_app_id),
				getResources().getString(R.string.chart_boost_app_sign), new ChartboostDefaultDelegate() {
				});
		chartboost.startSession();
		// Interstitial and more-apps content are cached in advance so the later show calls have
		// something ready to display.
		chartboost.cacheInterstitial();
		chartboost.cacheMoreApps();

		FlurryAgent.onStartSession(this, this.getResources().getString(R.string.flurry_product_api_key));
		FlurryAgent.logEvent("main_menu");
		mainMenu = new MainMenuLayout(this);
		rootLayout = mainMenu.build();
		setContentView(rootLayout);
		gameState = GamePrefs.getInstance(this);
		soundPlayer = SoundPlayer.getInstance(this);
		soundOffDrawable = BitmapUtils.loadStateDrawable(R.drawable.button_focus_sound_off, R.drawable.button_nonfocus_sound_off, this);
		soundOnDrawable = BitmapUtils.loadStateDrawable(R.drawable.button_focus_sound_on, R.drawable.button_nonfocus_sound_on, this);
		// This must follow setContentView, because findViewById searches only the view tree that
		// MainMenuLayout built.
		updateSoundButton();
		// show welcome screen at first on the splash screen.
		if (!showPopup) {
			showStartupDialog();
			// maybe show interstitial ad
			maybeShowInterstitial(this);
		} else {
			// show notification
			new NotificationDialog(this).show();
		}
	}

	private void toggleSoundButton() {
		// Looks up the same view id that updateSoundButton uses.
		Button sound = (Button) findViewById(4);
		// toggle sound
		if (gameState.isSoundOn()) {
			sound.setBackgroundDrawable(soundOffDrawable);
			gameState.setSoundOn(false);
		} else {
			sound.setBackgroundDrawable(soundOnDrawable);
			gameState.setSoundOn(true);
		}
	}

	private void updateSoundButton() {
		// set proper status of sound
		Button sound = (Button) findViewById(4);
		if (gameState.isSoundOn()) {
			sound.setBackgroundDrawable(soundOnDrawable);
		} else {
			// set sound off
			sound.setBackgroundDrawable(soundOffDrawable);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_screen, menu);
		return true;
	}

	public void showModeDialog() {
		soundPlayer.playMenuOption();
		// launch mode dialog
		ModeSelectDialog d = new ModeSelectDialog();

		d.show(getSupportFragmentManager(), "mode");

	}

	public void shareOnFacebook() {
		FlurryAgent.logEvent("fb_share");
		soundPlayer.playMenuOption();
		// Shares the stored score from GamePrefs, not the score of a run in progress.
		WebHost.shareScoreWithLogin(this, gameState.getScore());
	}

	public void shareApp() {
		boolean isOnline = GameConfig.isOnline(getApplicationContext());
		// When offline nothing happens, with no message, unlike showMoreApps, which shows a toast.
		if (isOnline) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg));
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, "Share Via.."));
		}

	}

	public void showHelp() {
		FlurryAgent.logEvent("help");
		soundPlayer.playMenuOption();
		// show tutorial dialog
		TutorialDialog d = new TutorialDialog();
		d.show(getSupportFragmentManager(), "tutorial_dialog");

	}

	public void openHighScore() {
		FlurryAgent.logEvent("high_score");
		soundPlayer.playMenuOption();
		// show high score screen
		startActivity(new Intent(AirTrafficMaster.this, HighScore.class));
	}

	public void toggleSound() {
		soundPlayer.playMenuOption();
		toggleSoundButton();
	}

	public void showMoreApps() {
		FlurryAgent.logEvent("more_apps");
		soundPlayer.playMenuOption();
		if (GameConfig.isOnline(AirTrafficMaster.this)) {
			chartboost.showMoreApps();
			// The more-apps content is cached again right after it is shown, so the next call has
			// fresh content ready.
			chartboost.cacheMoreApps();
		} else
			Toast.makeText(AirTrafficMaster.this, "Not Connected To Internet", Toast.LENGTH_SHORT).show();
	}

	public void showMapDialog() {
		soundPlayer.playMenuOption();
		new MapSelectionDialog().show(getSupportFragmentManager(), "map_dialog");
	}

	public void openRemoveAds() {
		FlurryAgent.logEvent("remove_ads");
		// start payment activity
		Intent i = new Intent(AirTrafficMaster.this, MyBillingActivity.class);
		startActivity(i);

	}

	@Override
	public void onBackPressed() {
		/*
		 * If an interstitial is on screen, close it. Otherwise continue as normal.
		 */
		if (chartboost.onBackPressed())
			return;
		else {
			FlurryAgent.logEvent("exit");
			super.onBackPressed();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Notify chartboost on start
		chartboost.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Notify chartboost on stop
		chartboost.onStop(this);
	}

	@Override
	protected void onDestroy() {
		// Notify chartboost
		chartboost.onDestroy(this);
		FlurryAgent.onEndSession(this);
		// start the alarm service again
		if (launchIntent == null)
			launchIntent = new Intent(AirTrafficMaster.this, AlarmService.class);
		// The same intent that stopped the service in onCreate is reused to start it again; if the
		// service wasn't running then, a new intent is built here.
		startService(launchIntent);
		super.onDestroy();
	}

	private void maybeShowInterstitial(Context context) {
		// if this is not a purchase app
		// show interstitial once the counter reaches 3
		if (gameState.getAdsCounter() == 3 && !gameState.isPurchased()) {
			// show ad and reset counter
			chartboost.showInterstitial();
			chartboost.cacheInterstitial();
			// Resetting to 0 restarts the cycle of three launches without an ad.
			gameState.setAdsCounter(0);
		} else {
			// increment counter
			int counter = gameState.getAdsCounter();
			gameState.setAdsCounter(++counter);
		}
	}

	private void showStartupDialog() {
		// The welcome dialog takes priority. Otherwise the rate dialog appears only if no review
		// is recorded and the device is online; if neither holds, nothing is shown.
		if (gameState.isFirstTime())
			new WelcomeDialog(this).show();
		else if (!gameState.isReview()) {
			// check if app is online
			if (GameConfig.isOnline(this)) {
				new RateAppDialog(this).show();
			}

		}

	}

	private boolean isAlarmServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE removes the limit on how many running services are listed, so the
		// check can find AlarmService wherever it appears.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (AlarmService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

}
