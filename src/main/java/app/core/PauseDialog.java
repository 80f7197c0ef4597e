/*
 * Non-cancelable, full-screen pause dialog inflated from the pause_screen layout, with each view
 * resized and repositioned in code. It shows the rank computed from the current score. Resume
 * clears game over, restarts the game view and dismisses the dialog. Home stops the game thread,
 * finishes the activity, releases the game view and resets the saved level index to 0.
 */
package app.core;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import com.flurry.android.FlurryAgent;

public class PauseDialog extends DialogFragment implements View.OnClickListener {
	public static String PAUSE_TAG = "pause_dialog";
	private SoundPlayer soundPlayer;
	private GamePrefs gameProgress;

	private TextView lblCurrentRank;
	private TextView lblCurrentRankValue;
	private TextView lblPause;
	private TextView lblMessage;
	private Button btnResume;
	private Button btnHome;
	private ImageView imgViewPopup;
	private Dialog dialog;

	public PauseDialog() {
		super();
		soundPlayer = SoundPlayer.getInstance(getActivity());
		gameProgress = GamePrefs.getInstance(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setCancelable(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity(),
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// The transparent window background lets the popup image frame the content over the paused
		// game.
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		buildLayout();
		return dialog;
	}

	private void buildLayout() {
		// The content view must be set first, because every findViewById below looks up views in
		// this layout.
		dialog.setContentView(R.layout.pause_screen);
		imgViewPopup = (ImageView) dialog.findViewById(R.id.imgViewPopup);
		imgViewPopup.setBackgroundDrawable(new BitmapDrawable(BitmapUtils
				.loadBitmap(getActivity(), R.drawable.popup_screen, false)));
		placeView(imgViewPopup, 100, 70, 348, 203, 870, 494);

		lblPause = (TextView) dialog.findViewById(R.id.lblPause);
		// This size is passed without dpToPx, unlike the other labels in this dialog.
		lblPause.setTextSize(15);
		placeView(lblPause, 595, 170, 480, 646, 530, 111);
		
		btnResume = (Button) dialog.findViewById(R.id.btnResume);
		btnResume.setOnClickListener(this);
		btnResume.setBackgroundDrawable(BitmapUtils.loadStateDrawable(
				R.drawable.button_focus_popup, R.drawable.button_nonfocus_popup, getActivity()));
		// The padding is cleared so the button background image fills the size that placeView
		// sets.
		btnResume.setPadding(0, 0, 0, 0);
		placeView(btnResume, 441, 480, 648, 219, 191, 69);
		
		btnHome = (Button) dialog.findViewById(R.id.btnHome);
		btnHome.setOnClickListener(this);
		btnHome.setBackgroundDrawable(BitmapUtils.loadStateDrawable(
				R.drawable.button_focus_popup, R.drawable.button_nonfocus_popup, getActivity()));
		btnHome.setPadding(0, 0, 0, 0);
		placeView(btnHome, 680, 480, 409, 219, 191, 69);
		
		// current rank
		lblCurrentRank = (TextView) dialog.findViewById(R.id.lblCurrentRank);
		lblCurrentRank
				.setTextSize(DisplayConfig.dpToPx(30));
		lblCurrentRank.setTextColor(Color.BLACK);
		placeView(lblCurrentRank, 445, 270, 535, 448, 200, 50);

		// current rank value
		lblCurrentRankValue = (TextView) dialog
				.findViewById(R.id.lblCurrentRankValue);
		placeView(lblCurrentRankValue, 645, 270, 335, 448, 200, 50);
		// The rank is refreshed from the current score just before it is read, so the label
		// reflects the score at the moment of pausing.
		gameProgress.updateRank(gameProgress.getCurrentScore());
		lblCurrentRankValue.setText(gameProgress.getRank());
		lblCurrentRankValue.setTextColor(Color.BLACK);
		lblCurrentRankValue.setTextSize(DisplayConfig
				.dpToPx(30));

		// message
		lblMessage = (TextView) dialog.findViewById(R.id.lblMsg);
		lblMessage.setTextSize(DisplayConfig.dpToPx(30));
		lblMessage.setTextColor(Color.BLACK);
		placeView(lblMessage, 410, 320, 370, 98, 500, 250);
	}

	/**
	 * Width and height are converted by DisplayConfig and margins by ScreenConfig, the same as in
	 * LevelGoalDialog.
	 */
	private void placeView(View view, int x, int y, int right, int bottom,
			int w, int h) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) DisplayConfig.toScreenWidth(w),
				(int) DisplayConfig.toScreenHeight(h));
		lp.setMargins((int) ScreenConfig.scaleWidth(x),
				(int) ScreenConfig.scaleHeight(y),
				(int) ScreenConfig.scaleWidth(right),
				(int) ScreenConfig.scaleHeight(bottom));
		view.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button ids here come from the layout resource, unlike the numeric ids set in
		// LevelGoalDialog.
		case R.id.btnResume:
			FlurryAgent.logEvent("game_paused_resume");
			soundPlayer.playMenuOption();
			((AirControl) getActivity()).getGameView().setGameOver(false);
			((AirControl) getActivity()).getGameView().restart();
			dismiss();
			break;
			
		case R.id.btnHome:
			FlurryAgent.logEvent("game_paused_home");
			soundPlayer.playMenuOption();
			((AirControl) getActivity()).getGameView().stopThread();
			((AirControl) getActivity()).finish();
			dismiss();
			((AirControl) getActivity()).getGameView().release();
			GamePrefs.getInstance(getActivity()).setLevelIndex(0);
			break;
		}
	}
}
