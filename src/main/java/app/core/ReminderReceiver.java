/*
 * Handles a broadcast by posting a notification that cancels itself when tapped and plays the
 * default notification sound. Tapping it opens AirTrafficMaster with the show_popup extra set to
 * true.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.elbelix.airtrafficcontrol.R;
import com.elbelix.airtrafficcontrol_30951887.AirTrafficMaster;

public class ReminderReceiver extends BroadcastReceiver {

	NotificationManager notificationManager;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent startGame = new Intent(context, AirTrafficMaster.class);
		startGame.putExtra("show_popup", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, startGame, 0);

		NotificationUtils.NotificationBuilder builder = new NotificationUtils.NotificationBuilder(
				context);

		builder.setAutoCancel(true);
		builder.setTitle("Air Traffic Master");
		builder.setIcon(R.drawable.icon);
		builder.setMessage(context.getResources().getString(R.string.notification_msg));
		Notification notifyObj = builder.build();
		// Icon, tap intent and sound are written straight onto the built Notification, replacing
		// whatever the builder set for those fields.
		notifyObj.icon = R.drawable.icon;
		notifyObj.contentIntent = pendingIntent;
		notifyObj.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// Because the id is fixed at 1, a new reminder replaces one still showing instead of
		// adding a second.
		notificationManager.notify(1, notifyObj);
	}

}
