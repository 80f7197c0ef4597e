/*
 * Score board that is reached either after a game ends (from AirControl) or from the menu, and the
 * GamePrefs game-over flag tells the two cases apart. When the flag is set, onCreate shows an
 * interstitial unless purchased and, for mode 17, saves the current score through setScore.
 * initViews places each view in fixed layout units. The same flag decides whether "play" or "play
 * again" is shown and which score is displayed. onClick handles the buttons, and every path that
 * leaves the board clears the flag before going home, opening the mode dialog or restarting
 * AirControl.
 */
package com.elbelix.airtrafficcontrol_30951887;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.BitmapUtils;
import app.core.GamePrefs;
import app.core.ModeSelectDialog;
import app.core.ScreenConfig;
import app.core.SoundPlayer;
import app.core.WebHost;

import com.elbelix.airtrafficcontrol.R;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDefaultDelegate;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * A high score board game screen with buttons from which
 * the player can play again, go home or share score on facebook.
 */
public class HighScore extends FragmentActivity implements View.OnClickListener {

	/**
	 * Obtained when the activity object is constructed, before onCreate runs; the methods below
	 * mostly call GamePrefs.getInstance again instead of using this field.
	 */
	private GamePrefs gameState = GamePrefs.getInstance(this);

	private Button homeButton;
	private Button playButton;
	private WebHost scoreChart;
	private Button bragButton;
	private TextView scoreLabel;
	private TextView scoreValue;
	private Button playAgainButton;
	private int gameMode;
	/**
	 * Shared ad SDK instance; onStart, onStop, onDestroy and back presses are forwarded to it.
	 */
	private Chartboost chartboost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chartboost = Chartboost.sharedChartboost();
		chartboost.onCreate(this, getResources().getString(R.string.chart_boost_app_id),
				getResources().getString(R.string.chart_boost_app_sign), new ChartboostDefaultDelegate() {
				});

		chartboost.startSession();
		chartboost.cacheInterstitial();
		chartboost.cacheMoreApps();
		// check if interstitial can be show
		gameMode = getIntent().getIntExtra("game_mode", 17);
		// The flag is set by AirControl.showGameOver and cleared by the buttons on this screen, so
		// opening the board from the menu skips this block.
		if (gameState.isGameOver()) {
			if (!gameState.isPurchased()) {
				// show interstitial
				chartboost.showInterstitial();
				chartboost.cacheInterstitial();
			}

			// set score only if game mode is classic
			if (gameMode == 17) {
				// set highest score as current score
				gameState.setScore(gameState.getCurrentScore());
			}

		}
		setContentView(R.layout.activity_high_score);
		// initViews must run after setContentView, since it looks up views in this layout.
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.high_score, menu);
		return true;
	}

	private void initViews() {
		// load background
		View screen = findViewById(R.id.high_score_screen);

		screen.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.loadBitmap(this, R.drawable.bg_score_screen, true)));

		// add buttons
		homeButton = (Button) findViewById(R.id.btnHomeScore);
		homeButton.setOnClickListener(this);
		homeButton.setPadding(0, 0, 0, 0);

		homeButton.setBackgroundDrawable(BitmapUtils.loadStateDrawable(R.drawable.button_focus_popup, R.drawable.button_nonfocus_popup,
				this));

		// Arguments are left, top, right and bottom margins, then width and height, all in
		// unscaled layout units.
		setLayoutBounds(homeButton, 34, 696, 1070, 20, 191, 69);

		playButton = (Button) findViewById(R.id.btnPlay);
		playButton.setOnClickListener(this);
		playButton.setBackgroundDrawable(BitmapUtils.loadStateDrawable(R.drawable.button_focus_popup, R.drawable.button_nonfocus_popup,
				this));
		playButton.setPadding(0, 0, 0, 0);
		setLayoutBounds(playButton, 1070, 698, 34, 20, 191, 69);

		playAgainButton = (Button) findViewById(R.id.btnPlayAgain);
		playAgainButton.setOnClickListener(this);
		playAgainButton.setBackgroundDrawable(BitmapUtils.loadStateDrawable(R.drawable.button_focus_popup,
				R.drawable.button_nonfocus_popup, this));
		playAgainButton.setPadding(0, 0, 0, 0);

		// The play and play-again buttons get identical bounds; the branch below makes only one of
		// them visible and clickable at a time.
		setLayoutBounds(playAgainButton, 1070, 698, 34, 20, 191, 69);

		// Not game over shows "play" (the mode dialog); game over shows "play again" (a direct
		// restart with the same mode).
		if (!GamePrefs.getInstance(this).isGameOver()) {
			playAgainButton.setVisibility(View.INVISIBLE);
			playAgainButton.setClickable(false);
			playButton.setVisibility(View.VISIBLE);
			playButton.setClickable(true);
		} else {
			playButton.setVisibility(View.INVISIBLE);
			playButton.setClickable(false);
			playAgainButton.setVisibility(View.VISIBLE);
			playAgainButton.setClickable(true);
		}

		bragButton = (Button) findViewById(R.id.btnBrag);

		bragButton.setOnClickListener(this);

		bragButton
				.setBackgroundDrawable(BitmapUtils.loadStateDrawable(R.drawable.button_brag_focus, R.drawable.button_brag_non_focus, this));
		setLayoutBounds(bragButton, 1070, 554, 36, 160, 191, 69);

		scoreLabel = (TextView) findViewById(R.id.lblScore);
		scoreLabel.setTextSize(20);
		setLayoutBounds(scoreLabel, 750, 135, 339, 565, 191, 68);

		scoreValue = (TextView) findViewById(R.id.lblScoreValue);
		// After a game the board shows that run's score; opened from the menu, it shows the stored
		// score.
		if (GamePrefs.getInstance(this).isGameOver()) {
			scoreValue.setText(GamePrefs.getInstance(this).getCurrentScore() + "");
		} else {
			scoreValue.setText(GamePrefs.getInstance(this).getScore() + "");
		}
		scoreValue.setTextSize(20);
		scoreValue.setTextColor(Color.WHITE);
		setLayoutBounds(scoreValue, 941, 135, 148, 565, 191, 68);

		// The chart receives both the current run's score and the stored score.
		scoreChart = WebHost.getInstance(this, GamePrefs.getInstance(this).getCurrentScore(), GamePrefs.getInstance(this).getScore());
		scoreChart.setMargins(575, 255, 47, 255);
	}

	private void setLayoutBounds(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int width, int height) {
		// Horizontal values are scaled with scaleWidth and vertical ones with scaleHeight, then
		// cast to int, which truncates fractions toward zero.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ScreenConfig.scaleWidth(width),
				(int) ScreenConfig.scaleHeight(height));
		params.setMargins((int) ScreenConfig.scaleWidth(leftMargin), (int) ScreenConfig.scaleHeight(topMargin),
				(int) ScreenConfig.scaleWidth(rightMargin), (int) ScreenConfig.scaleHeight(bottomMargin));
		view.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlay:
			FlurryAgent.logEvent("high_score_play");
			SoundPlayer.getInstance(this).playMenuOption();
			// launch mode dialog
			GamePrefs.getInstance(this).setGameOver(false);
			ModeSelectDialog d1 = new ModeSelectDialog();
			d1.show(getSupportFragmentManager(), "mode");
			break;

		case R.id.btnHomeScore:
			// The event name is chosen from the flag before it is cleared two lines below;
			// reversing these steps would always log "high_score_home".
			if (GamePrefs.getInstance(this).isGameOver()) {
				FlurryAgent.logEvent("game_over_home");
			} else
				FlurryAgent.logEvent("high_score_home");
			SoundPlayer.getInstance(this).playMenuOption();
			GamePrefs.getInstance(this).setGameOver(false);
			// go home (main activity)
			finish();
			break;

		case R.id.btnBrag:
			if (GamePrefs.getInstance(this).isGameOver()) {
				FlurryAgent.logEvent("game_over_brag");
			} else
				FlurryAgent.logEvent("high_score_brag");
			// play sound
			SoundPlayer.getInstance(this).playMenuOption();
			// Sharing leaves the game-over flag unchanged, so the board keeps its current state.
			WebHost.shareScore(this);
			break;

		case R.id.btnPlayAgain:
			HashMap<String, String> eventParams = new HashMap<String, String>();
			// Mode 17 logs the map name; every other mode is logged as "arcade".
			if (gameMode == 17)
				eventParams.put("map_name", GamePrefs.getInstance(this).getMap());
			else
				eventParams.put("mode_name", "arcade");

			FlurryAgent.logEvent("game_over_play_again", eventParams);
			// play sound
			SoundPlayer.getInstance(this).playMenuOption();
			// finish activity
			finish();
			// set game over to false
			GamePrefs.getInstance(this).setGameOver(false);
			// start game play activity
			Intent i = new Intent(this, AirControl.class);
			// Reuses the mode this board received, so the new game runs in the same mode.
			i.putExtra("game_mode", gameMode);
			// play
			startActivity(i);
			break;

		default:
			;
		}
	}

	@Override
	public void onBackPressed() {
		/*
		 * If an interstitial is on screen, close it. Otherwise continue as normal.
		 */
		if (chartboost.onBackPressed())
			return;
		else
			super.onBackPressed();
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

		chartboost.onStop(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		chartboost.onDestroy(this);
	}
}
