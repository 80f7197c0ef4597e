/*
 * Builds a full-screen mode picker in code, with a background image, a title and two buttons.
 * Their layout is given in fixed reference units that are scaled to the screen. onCreateDialog
 * creates the window and calls buildLayout, whose root layout becomes the dialog's content. The
 * fragment itself listens for clicks on both buttons. A click plays a menu sound, dismisses the
 * dialog, logs the chosen mode to Flurry and starts the AirControl activity with a game_mode
 * extra.
 */
package app.core;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbelix.airtrafficcontrol.R;
import com.elbelix.airtrafficcontrol_30951887.AirControl;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class ModeSelectDialog extends DialogFragment implements View.OnClickListener {
	
	/**
	 * Created in onCreateDialog; rootLayout must be built before it can be set as the dialog's
	 * content.
	 */
	private Dialog dialog;
	private RelativeLayout rootLayout;

	private Button normalButton;
	private Button arcadeButton;
	private TextView titleText;
	private ImageView backgroundImage;
	
    private SoundPlayer soundPlayer;
    
   
	public ModeSelectDialog() {
		super();
		soundPlayer = SoundPlayer.getInstance(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity(),
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// Color 0 is fully transparent, so only the views added to rootLayout show over whatever
		// lies behind the window.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		buildLayout();
		dialog.setContentView(rootLayout);
		return dialog;
	}

	 /**
	  * Creates every view anew on each call and attaches the slide-in animation to the root, so
	  * all children move together.
	  */
	 private void buildLayout() {

		 // Starts one frame-buffer height below its final place and ends at zero offset, so the
		 // popup rises into view over 1500 ms with an overshoot.
		 TranslateAnimation animation = new TranslateAnimation(0,0, ScreenConfig.getFrameBufferHeight(), 0);
		 animation.setDuration(1500);
		 animation.setInterpolator(new OvershootInterpolator());

		 rootLayout = new RelativeLayout(getActivity());
		 rootLayout.setAnimation(animation);
		 
		 backgroundImage = new ImageView(getActivity());
		 backgroundImage.setBackgroundDrawable(new BitmapDrawable( BitmapUtils.loadBitmap(getActivity(), R.drawable.popup_mode_select,true)));
		 rootLayout.addView(backgroundImage);
		 // Reference units: 712 by 475, placed 300 from the left and 157 from the top; placeView
		 // scales both to the screen.
		 placeView(backgroundImage, (300), (157), (300), (136), (712) , (475));
		 
		 arcadeButton = new Button(getActivity());
		 arcadeButton.setBackgroundDrawable(BitmapUtils.loadStateDrawable(
				 							R.drawable.btn_arcade_focus,
											R.drawable.btn_arcade_non_focus,
											getActivity()));
		 arcadeButton.setOnClickListener(this);
		 // The ids 0 and 1 are the values onClick switches on to tell the two buttons apart.
		 arcadeButton.setId(0);
		 arcadeButton.setText("Arcade");
		 
		 placeView(arcadeButton, (515), (456), (491), (219), (274) , (93));
		 rootLayout.addView(arcadeButton);
		 
		 normalButton = new Button(getActivity());
		 normalButton.setBackgroundDrawable(BitmapUtils.loadStateDrawable(
				 							R.drawable.btn_normal_focus,
											R.drawable.btn_normal_non_focus,
		 		 							getActivity()));
		 normalButton.setOnClickListener(this);
		 normalButton.setId(1);
		 normalButton.setText("Normal");
		 placeView(normalButton, (515), (299), (491), (476), (274) , (93));
		 rootLayout.addView(normalButton);
		 
		 titleText = new TextView(getActivity());
		 titleText.setText("Select mode");
		 titleText.setTextColor(Color.rgb(144, 121, 15));
		 titleText.setPadding(0, 0, 0, 0);
		 titleText.setTextSize(DisplayConfig.dpToPx(55));
		 // Shares the background's top margin, width and height, so the title text sits over the
		 // upper part of the popup image.
		 placeView(titleText, (475), (157), (25), (136), (712) , (475));
		 rootLayout.addView(titleText);
	}

	    /**
	     * Converts sizes with DisplayConfig and margins with ScreenConfig, casting each result
	     * down to int. The arguments are the left, top, right and bottom margins, then width and
	     * height.
	     */
	    private void placeView(View v, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int width, int height) {
	        RelativeLayout.LayoutParams params;
	        params = new RelativeLayout.LayoutParams((int) DisplayConfig.toScreenWidth(width), (int) DisplayConfig.toScreenHeight(height));
	        params.setMargins((int) ScreenConfig.scaleWidth(leftMargin), (int) ScreenConfig.scaleHeight(topMargin), (int) ScreenConfig.scaleWidth(rightMargin), (int) ScreenConfig.scaleHeight(bottomMargin));
	        v.setLayoutParams(params);
	    }

		@Override
		public void onClick(View view) {
            // Built before the switch, so any id other than 0 or 1 still starts the activity, just
            // without a game_mode extra.
            Intent intent  = new Intent(getActivity(), AirControl.class);
			switch (view.getId()) {
				case 0:
					soundPlayer.playMenuOption();
					dismiss();
					// For Arcade
					intent.putExtra("game_mode", 16);
					Map<String, String> modeParamArcade = new HashMap<String, String>();
					modeParamArcade.put("mode_name", "Arcade");
					FlurryAgent.logEvent("mode", modeParamArcade);
					break;
				case 1:
					soundPlayer.playMenuOption();
					dismiss();
					 Map<String, String> modeParamNormal = new HashMap<String, String>();
					 modeParamNormal.put("mode_name", "Normal");
					 FlurryAgent.logEvent("mode", modeParamNormal);
					 // For Normal mode
					 intent.putExtra("game_mode", 17);
					 break;
				default: break;
			}

            startActivity(intent);
		}
		
		
}
