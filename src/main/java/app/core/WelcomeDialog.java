/*
 * Non-cancelable welcome alert that shows the app name and a welcome message. Both buttons dismiss
 * it and tell GamePrefs that the first run is over. The positive button also posts a share feed
 * through DeviceUtils, and when the share callback reports a null result it opens a like action
 * for "studiopage".
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elbelix.airtrafficcontrol.R;

public class WelcomeDialog extends AlertDialog {

	public WelcomeDialog(final Context context) {
		super(context);
		setCancelable(false);
		setTitle(context.getString(R.string.app_name));
		setMessage(context.getString(R.string.welcome_msg));
		setButton(AlertDialog.BUTTON_POSITIVE,
				"Like our page",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
						// The first-run flag is cleared whichever button is pressed, so the
						// welcome is not shown as a first run again.
						GamePrefs.getInstance(context).markNotFirstTime();
						DeviceUtils.postFeed(getContext(),
								"Air Traffic Master",
								"www.facebook.getempower.com/img.php?pid=YOUR_APP_ID",
								"http://facebook.getempower.com/share.php?pid=YOUR_APP_ID",
								"Fun and very addictive airport air traffic control game.",
								"Started playing this new Air Traffic game.",
								false, new ShareCallback() {
									@Override
									public void onShareResult(String result) {
										// Only a null share result leads to the like action; any
										// non-null result skips it.
										if (result == null) {
											DeviceUtils.likeApp(getContext(),
													"studiopage", null);
										}
									}
								});
					}
				});
		setButton(AlertDialog.BUTTON_NEGATIVE, "Maybe later",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
						GamePrefs.getInstance(context).markNotFirstTime();
					}
				});
	}

}
