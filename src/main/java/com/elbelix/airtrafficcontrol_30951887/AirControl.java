/*
 * Runs one game session: it places the pause button, reads the game mode from the launching intent
 * and hands it to the GameView, which does the drawing and runs the game thread. Play can stop in
 * three ways. onPause stops the thread and shows the pause dialog. The pause button also logs an
 * analytics event first. showGameOver logs the result, stops and releases the view, sets the
 * game-over preference and opens HighScore with the mode. Back is ignored, so leaving the screen
 * always goes through one of these paths.
 */
package com.elbelix.airtrafficcontrol_30951887;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.core.BitmapUtils;
import app.core.GameConfig;
import app.core.GamePrefs;
import app.core.GameView;
import app.core.PauseDialog;
import app.core.ScreenConfig;
import app.core.SoundPlayer;

import com.elbelix.airtrafficcontrol.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * This class implements the game main activity responsible for rendering game and handling transitions.
 */
public class AirControl extends FragmentActivity {

	private Button pauseButton;
	private GameView gameView;
	private SoundPlayer soundPlayer;
	/**
	 * Mode taken from the "game_mode" extra; it is 17 when the extra is missing.
	 */
	private int gameMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		soundPlayer = SoundPlayer.getInstance(this);
		setContentView(R.layout.activity_air_control);

		// keep screen lit
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// create pause button
		pauseButton = (Button) findViewById(R.id.btnPause);
		pauseButton.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.loadBitmap(this, R.drawable.button_pause, false)));
		// Size and margins are given in fixed layout units; ScreenConfig scales horizontal values
		// by width and vertical values by height, and the cast to int truncates the result.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ScreenConfig.scaleWidth(78),
				(int) ScreenConfig.scaleHeight(78));
		params.setMargins((int) ScreenConfig.scaleWidth(1180), (int) ScreenConfig.scaleHeight(10), (int) ScreenConfig.scaleWidth(14),
				(int) ScreenConfig.scaleHeight(688));

		pauseButton.setLayoutParams(params);

		gameView = (GameView) findViewById(R.id.gameView1);

		gameMode = getIntent().getIntExtra("game_mode", 17);
		// initGame must run after setContentView, because the view only exists once the layout has
		// been inflated.
		gameView.initGame(this, gameMode);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.air_control, menu);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The thread is stopped first and then checked, so the dialog only appears once the game
		// has really halted.
		gameView.stopThread();
		if (!gameView.isThreadRunning()) {
			if (!gameView.isGameOver()) {
				// show pause dialog
				GameConfig.showDialog(getSupportFragmentManager(), PauseDialog.class.getName(), PauseDialog.PAUSE_TAG);
				// Setting game over here makes a later onPause skip the dialog, so repeated pauses
				// never stack several dialogs.
				gameView.setGameOver(true);
			}
		}
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.btnPause:
			// track pause
			HashMap<String, String> eventParams = new HashMap<String, String>();
			eventParams.put("map_name", GamePrefs.getInstance(this).getMap());
			eventParams.put("score", GamePrefs.getInstance(this).getCurrentScore() + "");
			FlurryAgent.logEvent("game_paused", eventParams);
			// pause the game and show the pause dialog
			soundPlayer.playMenuOption();
			gameView.stopThread();
			// Marking game over keeps onPause from opening a second pause dialog on top of this
			// one.
			gameView.setGameOver(true);
			new PauseDialog().show(getSupportFragmentManager(), "pause_dialog");
			break;
		default:
			;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// do nothing
	}

	public GameView getGameView() {
		return gameView;
	}

	public void showGameOver() {
		int gameMode = getIntent().getIntExtra("game_mode", 17);
		HashMap<String, String> eventParams = new HashMap<String, String>();
		// Mode 17 logs the selected map; any other mode logs the mode number that the view
		// reports.
		if (gameMode == 17) {
			eventParams.put("map_name", GamePrefs.getInstance(this).getMap());
		} else {
			eventParams.put("mode_name", gameView.getGameMode() + "");
		}

		eventParams.put("score", GamePrefs.getInstance(this).getCurrentScore() + "");
		eventParams.put("time_duration", gameView.getElapsedMinutes() + "");
		FlurryAgent.logEvent("game_over", eventParams);
		// pause game play
		gameView.stopThread();
		// The thread is stopped before release, so the view's resources are not freed while the
		// loop could still use them.
		gameView.release();
		// finish activity
		finish();
		// set game over
		GamePrefs.getInstance(this).setGameOver(true);
		// go to high score display
		Intent i = new Intent(this, HighScore.class);
		// The mode passed on comes from the view, not from the intent, so HighScore restarts with
		// whatever mode the view ended in.
		i.putExtra("game_mode", gameView.getGameMode());
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("AirControl.onDestroy()");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
