/*
 * Wraps NotificationCompat.Builder behind plain setters, each of which forwards one value to the
 * builder.
 */
package app.core;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * Notifications built the same way on every API level.
 */
public final class NotificationUtils {

	public static class NotificationBuilder {
		private final NotificationCompat.Builder builder;

		public NotificationBuilder(Context context) {
			builder = new NotificationCompat.Builder(context);
		}

		public void setAutoCancel(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
		}

		public void setTitle(String title) {
			builder.setContentTitle(title);
		}

		public void setIcon(int icon) {
			builder.setSmallIcon(icon);
		}

		public void setMessage(String message) {
			builder.setContentText(message);
		}

		public Notification build() {
			// Uses the compat builder's getNotification, which assembles the notification from the
			// values set so far.
			return builder.getNotification();
		}
	}
}
