/*
 * Full-screen, non-cancelable dialog fragment that shows a level's goal, with its views built
 * entirely in code. It shows the level name and background map, the target score, and the rank
 * GamePrefs derives from that score. setLevel must be called before the dialog is created, because
 * buildLayout reads the level field through applyLevel. OK resets the game-over flag, sets up the
 * next level and restarts the game view; Cancel marks the game over and finishes the activity.
 */
package app.core;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbelix.airtrafficcontrol.R;
import com.elbelix.airtrafficcontrol_30951887.AirControl;

public class LevelGoalDialog extends DialogFragment implements View.OnClickListener {
	private TextView labelLevelName;
	private TextView labelClear;
	private TextView labelTargetScore;
	private TextView valueTargetScore;
	private TextView labelTargetRank;
	private TextView valueRank;
	private GamePrefs gameProgress;
	private SoundPlayer soundPlayer;
	private int level;
	private Button btnCancel;
	private Button btnOk;
	private int targetScore;
	private RelativeLayout rootLayout;
	private ImageView imgBackground;
	private String clearText;
	private Dialog dialog;
	
	public LevelGoalDialog() {
		super();
		soundPlayer = SoundPlayer.getInstance(getActivity());
		gameProgress = GamePrefs.getInstance(getActivity());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With the dialog not cancelable, the back key or an outside touch cannot close it; only
		// the two buttons do.
		setCancelable(false);
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) { 
        dialog = new Dialog(getActivity(),
	                             android.R.style.Theme_Black_NoTitleBar_Fullscreen); 
        // The transparent window background lets rootLayout's own background fill the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        buildLayout();
        dialog.setContentView(rootLayout);
        return dialog;
    }
	
	private void buildLayout() {
		rootLayout = new RelativeLayout(getActivity());
		labelTargetScore = new TextView(getActivity());
		valueTargetScore = new TextView(getActivity());
		labelTargetRank = new TextView(getActivity());
		valueRank = new TextView(getActivity());
		labelClear = new TextView(getActivity());
		labelLevelName = new TextView(getActivity());
		// applyLevel needs rootLayout, labelLevelName, valueTargetScore and valueRank to exist
		// already, so it must stay after those are created.
		applyLevel(level);
		
		imgBackground = new ImageView(getActivity());
		imgBackground.setBackgroundDrawable(BitmapUtils.createBitmapDrawable(getActivity(), R.drawable.popup_mode,
				true));
		rootLayout.addView(imgBackground);
		// placeView takes the left, top, right and bottom margins, then the width and height, all
		// in reference units that are scaled to the screen.
		placeView(imgBackground, 170, 76, 136, 43, 974, 649);
		
		labelLevelName.setTextColor(Color.rgb(144, 121, 15));
		// The level name text size comes from DisplayConfig.dpToPx, while the other labels scale
		// through ScreenConfig.scaleInt.
		labelLevelName.setTextSize(DisplayConfig.dpToPx(55));
		rootLayout.addView(labelLevelName);
		placeView(labelLevelName, 474, 121, 406, 347, 400, 300);
		
		clearText = "To clear the level:";
		labelClear.setText(clearText);
		labelClear.setTextSize(ScreenConfig.scaleInt(45));
		labelClear.setTextColor(Color.WHITE);
		rootLayout.addView(labelClear);
		placeView(labelClear, 425, 226, 345, 442, 500, 300);
		
		labelTargetScore.setText("Target Score:");
		labelTargetScore.setTextSize(ScreenConfig.scaleInt(38));
		labelTargetScore.setTextColor(Color.WHITE);
		rootLayout.addView(labelTargetScore);
		placeView(labelTargetScore, 400, 326, 420, 342, 300, 222);
		
		labelTargetRank.setText("Target Rank:");
		labelTargetRank.setTextSize(ScreenConfig.scaleInt(38));
		labelTargetRank.setTextColor(Color.WHITE);
		rootLayout.addView(labelTargetRank);
		placeView(labelTargetRank, 400, 425, 420, 242, 300, 222);
		
		valueTargetScore.setTextSize(ScreenConfig.scaleInt(38));
		valueTargetScore.setTextColor(Color.WHITE);
		rootLayout.addView(valueTargetScore);
		placeView(valueTargetScore, 750, 326, 430, 342, 100, 222);
		
		valueRank.setTextColor(Color.WHITE);
		valueRank.setTextSize(ScreenConfig.scaleInt(38));
		rootLayout.addView(valueRank);
		placeView(valueRank, 750, 425, 30, 242, 400, 222);
		
		btnOk = new Button(getActivity());
		// The ids 10 and 11 are the values onClick switches on, so changing one means changing its
		// case too.
		btnOk.setId(10);
		btnOk.setText("OK");
		btnOk.setBackgroundDrawable(BitmapUtils.loadStateDrawable(R.drawable.btn_ok_focus,
				R.drawable.btn_ok_non_focus, getActivity()));
		btnOk.setOnClickListener(this);
		rootLayout.addView(btnOk);
		placeView(btnOk, 264, 567, 742, 108, 274, 93);
		
		btnCancel = new Button(getActivity());
		btnCancel.setId(11);
		btnCancel.setText("Cancel");
		btnCancel.setBackgroundDrawable(BitmapUtils.loadStateDrawable(R.drawable.btn_cancel_focus,
				R.drawable.btn_cancel_non_focus, getActivity()));
		btnCancel.setOnClickListener(this);
		rootLayout.addView(btnCancel);
		placeView(btnCancel, 717, 573, 289, 102, 274, 93);
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * Levels 1 to 4 map to the target scores 100, 250, 450 and 700; any other value leaves the
	 * background and name unset and keeps the previous targetScore, which is 0 on first use.
	 */
	private void applyLevel(int level) {
		switch (level) {
		case 1:
			rootLayout.setBackgroundDrawable(BitmapUtils.createBitmapDrawable(getActivity(),
					R.drawable.map1, true));
			labelLevelName.setText("Green Field");
			targetScore = 100;
			break;
			
		case 2:
			rootLayout.setBackgroundDrawable(BitmapUtils.createBitmapDrawable(getActivity(),
					R.drawable.map2, true));
			labelLevelName.setText("Town Hall");
			targetScore = 250;
			break;
		case 3:
			rootLayout.setBackgroundDrawable(BitmapUtils.createBitmapDrawable(getActivity(),
					R.drawable.map3, true));
			labelLevelName.setText("Ocean");
			targetScore = 450;
			break;
		case 4:
			rootLayout.setBackgroundDrawable(BitmapUtils.createBitmapDrawable(getActivity(),
					R.drawable.map4, true));
			labelLevelName.setText("Desert");
			targetScore = 700;
			break;
		}
		valueTargetScore.setText(targetScore + "");
		// The rank is computed from the target score, so level 3 shows the rank that belongs to
		// 450 points, not the player's current rank.
		gameProgress.updateRank(targetScore);
		valueRank.setText(gameProgress.getRank());
	}
	
	/**
	 * Width and height are converted by DisplayConfig, while the margins are scaled by
	 * ScreenConfig.
	 */
	private void placeView(View view, int x, int y, int right, int bottom, int w, int h) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) DisplayConfig.toScreenWidth(w),
				(int) DisplayConfig.toScreenHeight(h));
		lp.setMargins((int) ScreenConfig.scaleWidth(x),
				(int) ScreenConfig.scaleHeight(y), (int) ScreenConfig.scaleWidth(right),
				(int) ScreenConfig.scaleHeight(bottom));
		view.setLayoutParams(lp);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// OK clears game over and then calls setupNextLevel before restart, so the restart begins
		// on the new level.
		case 10:
			soundPlayer.playMenuOption();
			dismiss();
			((AirControl) getActivity()).getGameView().setGameOver(false);
			((AirControl) getActivity()).getGameView().setupNextLevel();
			((AirControl) getActivity()).getGameView().restart();
			break;
			
		// Game over is set before the activity is finished.
		case 11:
			soundPlayer.playMenuOption();
			dismiss();
			((AirControl) getActivity()).getGameView().setGameOver(true);
			getActivity().finish();
			break;
		}
	}
}
