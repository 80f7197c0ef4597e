/*
 * A cancelable alert, titled with the app name, that shows the notification message. Its "Play"
 * button closes it and opens ModeSelectDialog, so the given context must be a FragmentActivity or
 * the cast throws.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.elbelix.airtrafficcontrol.R;

public class NotificationDialog extends AlertDialog {
	
	
	public  NotificationDialog(final Context context) {
		super(context);
		setCancelable(true);
		setTitle(context.getString(R.string.app_name));
		setMessage(context.getString(R.string.notification_msg));
		setButton(DialogInterface.BUTTON_POSITIVE, "Play", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface di, int arg1) {
				NotificationDialog.this.dismiss();
				new ModeSelectDialog().show(((FragmentActivity) context)
						.getSupportFragmentManager(), "mode");
			}
		});
	}

}
