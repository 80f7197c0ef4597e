package com.elbelix.airtrafficcontrol_30951887.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.core.ReminderReceiver;

/**
 * Started when the menu closes: schedules the reminder that ReminderReceiver posts a day later,
 * and keeps running so that the menu, opened from the reminder, knows it was.
 */
public class AlarmService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The same receiver intent and request code 0 give an equal PendingIntent, so each start
		// replaces the pending reminder instead of adding another.
		PendingIntent reminder = PendingIntent.getBroadcast(this, 0, new Intent(this, ReminderReceiver.class), 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, reminder);
		// START_STICKY makes the system restart the service if it is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
