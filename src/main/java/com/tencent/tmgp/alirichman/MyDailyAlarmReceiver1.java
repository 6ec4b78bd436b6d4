/*
 * Handles the 12:00 alarm from setDailyAlarm. It reads the "title#body" text stored under its
 * class name and posts it with the daily id, but only when the last login is under 24 hours ago
 * and the text splits into exactly two parts.
 */
package com.tencent.tmgp.alirichman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyDailyAlarmReceiver1 extends BroadcastReceiver {
	
	public void onReceive(Context context, Intent intent) {
		Log.e("Richman","MyDailyAlarmReceiver1 onReceive");
		notification(context);

	}
	private void notification(Context context){
		String data = MyAlarmManager.getLocalPushNotificationInfo(context, "MyDailyAlarmReceiver1");
		String[] notifications = data.split("#");
		long between = MyAlarmManager.getLoginGameTimeInterval(context);
		if(between<24&&notifications.length==2){
			MyAlarmManager.setNotification(context, notifications[0], notifications[1], MyAlarmManager.Notification_ID_DAILY);
		}
	}
}
