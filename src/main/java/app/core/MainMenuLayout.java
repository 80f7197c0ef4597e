package app.core;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elbelix.airtrafficcontrol_30951887.AirTrafficMaster;

/**
 * Builds the screen scales and the main menu: one button for each action of the menu screen, in
 * a grid laid out on the 1280x768 design screen. The sound button has id 4, where the menu screen
 * finds it to show the sound setting.
 */
public class MainMenuLayout implements View.OnClickListener {
	private static final String[] LABELS = { "Play", "Maps", "High Score", "Help", "Sound", "Facebook", "Share",
			"More Apps", "Remove Ads" };
	private final AirTrafficMaster activity;

	public MainMenuLayout(AirTrafficMaster activity) {
		this.activity = activity;
	}

	public RelativeLayout build() {
		// Built only for what their constructors set up; ScreenConfig's scaling is used right
		// after.
		new DisplayConfig(activity);
		new ScreenConfig(activity);
		RelativeLayout layout = new RelativeLayout(activity);
		layout.setBackgroundColor(Color.rgb(20, 60, 110));
		for (int i = 0; i < LABELS.length; i++) {
			Button button = new Button(activity);
			// The id is the index in LABELS, and onClick switches on it. Reorder both together;
			// Sound must stay at 4.
			button.setId(i);
			button.setText(LABELS[i]);
			button.setOnClickListener(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ScreenConfig.scaleWidth(300),
					(int) ScreenConfig.scaleHeight(100));
			// Three columns 360 apart and rows 160 apart on the 1280x768 design screen. For i=4
			// (Sound): left 130+360=490, top 170+160=330.
			params.setMargins((int) ScreenConfig.scaleWidth(130 + (i % 3) * 360),
					(int) ScreenConfig.scaleHeight(170 + (i / 3) * 160), 0, 0);
			layout.addView(button, params);
		}
		return layout;
	}

	@Override
	public void onClick(View view) {
		// Ids outside 0-8 do nothing.
		switch (view.getId()) {
		case 0:
			activity.showModeDialog();
			break;
		case 1:
			activity.showMapDialog();
			break;
		case 2:
			activity.openHighScore();
			break;
		case 3:
			activity.showHelp();
			break;
		case 4:
			activity.toggleSound();
			break;
		case 5:
			activity.shareOnFacebook();
			break;
		case 6:
			activity.shareApp();
			break;
		case 7:
			activity.showMoreApps();
			break;
		case 8:
			activity.openRemoveAds();
			break;
		}
	}
}
