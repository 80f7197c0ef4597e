/*
 * Non-cancelable, full-screen tutorial that pages through three images by swapping a layout's
 * background. Next and Previous wrap around, and Back closes the dialog and recycles the bitmaps.
 * onCreateDialog loads the three page drawables before buildLayout, because buildLayout shows
 * pageOne. currentPage starts at 0 and the click handling keeps it within 0 to 2.
 */
package app.core;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elbelix.airtrafficcontrol.R;

public class TutorialDialog extends DialogFragment implements View.OnClickListener {
	private Dialog dialog;
	private SoundPlayer soundPlayer;
	private RelativeLayout tutorialLayout;
	private Button btnNext;
	private Button btnPrevious;
	private Button btnBack;
	/**
	 * Index of the page being shown, 0 to 2; the default 0 matches pageOne, which is shown first.
	 */
	private int currentPage;
	private BitmapDrawable pageOne;
	private BitmapDrawable pageTwo;
	private BitmapDrawable pageThree;

	public TutorialDialog() {
		super();
		soundPlayer = SoundPlayer.getInstance(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setCancelable(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The pages load before buildLayout runs, since it sets pageOne as the first background.
		pageOne = new BitmapDrawable(BitmapUtils.loadBitmap(getActivity(),
				R.drawable.tutorial_one, true));
		pageTwo = new BitmapDrawable(BitmapUtils.loadBitmap(getActivity(),
				R.drawable.tutorial_two, true));
		pageThree = new BitmapDrawable(BitmapUtils.loadBitmap(getActivity(),
				R.drawable.tutorial_three, true));
		dialog = new Dialog(getActivity(),
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// The window feature is requested before any content view is set, because Android allows
		// that only before content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		tutorialLayout = buildLayout();
		dialog.setContentView(tutorialLayout);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackTutorial:
			soundPlayer.playMenuOption();
			// The dialog is dismissed before the page bitmaps are recycled, so the layout no
			// longer shows a bitmap while it is freed.
			dismiss();
			recyclePages();
			break;
			
		case R.id.btnShowPrevious:
			soundPlayer.playMenuOption();
			// Previous wraps around: from 0 it becomes 3 and then decrements to 2; from 1 it
			// simply becomes 0.
			currentPage = currentPage == 0 ? 3 : currentPage;
			currentPage--;
			showPage(currentPage);
			break;
			
		case R.id.btnShowNext:
			soundPlayer.playMenuOption();
			// Next wraps around: from 2 it becomes -1 and then increments to 0.
			currentPage = currentPage == 2 ? -1 : currentPage;
			currentPage++;
			showPage(currentPage);
			break;
		}
	}

	public RelativeLayout buildLayout() {
		// The layout is inflated into the dialog here, and the RelativeLayout found in it is
		// returned and set again as the content view by onCreateDialog.
		dialog.setContentView(R.layout.tutorial_screen);

		// tutorial layout
		tutorialLayout = (RelativeLayout) dialog
				.findViewById(R.id.tutorialLayout);
		tutorialLayout.setBackgroundDrawable(pageOne);

		// next button
		btnNext = (Button) dialog.findViewById(R.id.btnShowNext);
		btnNext.setOnClickListener(this);
		btnNext.setPadding(0, 0, 0, 0);
		placeView(btnNext, 1030, 658, 0, 0, 255, 113);
		btnNext.setBackgroundDrawable(new BitmapDrawable(BitmapUtils
				.loadBitmap(getActivity(), R.drawable.button_map_popup2, false)));

		// previous button
		btnPrevious = (Button) dialog.findViewById(R.id.btnShowPrevious);
		btnPrevious.setOnClickListener(this);
		btnPrevious.setPadding(0, 0, 0, 0);
		placeView(btnPrevious, 0, 655, 1025, 0, 255, 113);
		btnPrevious.setBackgroundDrawable(new BitmapDrawable(BitmapUtils
				.loadBitmap(getActivity(), R.drawable.button_map_popup, false)));

		// back button
		btnBack = (Button) dialog.findViewById(R.id.btnBackTutorial);
		btnBack.setOnClickListener(this);
		btnBack.setPadding(0, 0, 0, 0);
		placeView(btnBack, 464, 685, 524, 0, 299, 86);
		btnBack.setBackgroundDrawable(new BitmapDrawable(BitmapUtils
				.loadBitmap(getActivity(), R.drawable.button_back_tutorial,
						false)));

		return tutorialLayout;
	}

	private void placeView(View view, int x, int y, int right, int bottom,
			int w, int h) {
		// Unlike the other dialogs, width and height here are scaled by ScreenConfig, the same as
		// the margins.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) ScreenConfig.scaleWidth(w), 
				(int) ScreenConfig.scaleHeight(h));
		lp.setMargins((int) ScreenConfig.scaleWidth(x),
				(int) ScreenConfig.scaleHeight(y),
				(int) ScreenConfig.scaleWidth(right),
				(int) ScreenConfig.scaleHeight(bottom));
		view.setLayoutParams(lp);
	}

	/**
	 * An index outside 0 to 2 leaves the current background unchanged.
	 */
	private void showPage(int index) {
		switch (index) {
		case 0:
			tutorialLayout.setBackgroundDrawable(pageOne);
			break;

		case 1:
			tutorialLayout.setBackgroundDrawable(pageTwo);
			break;

		case 2:
			tutorialLayout.setBackgroundDrawable(pageThree);
			break;
		}
	}

	/**
	 * Each page bitmap is recycled and its reference cleared, so the pages cannot be shown again
	 * without running onCreateDialog once more.
	 */
	private void recyclePages() {
		pageOne.getBitmap().recycle();
		pageOne = null;
		pageTwo.getBitmap().recycle();
		pageTwo = null;
		pageThree.getBitmap().recycle();
		pageThree = null;
	}
}
