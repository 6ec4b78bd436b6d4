/*
 * Handles the Saturday 13:00 alarm from setWeeklyAlarm. It posts the "title#body" text stored
 * under its class name with no login check, using the daily id, so it replaces any daily reminder
 * still shown.
 */
package com.tencent.tmgp.alirichman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyDailyAlarmReceiver4 extends BroadcastReceiver {
	
	public void onReceive(Context context, Intent intent) {
		Log.e("Richman","MyDailyAlarmReceiver4 onReceive");
		notification(context);
	}
	
	private void notification(Context context){
		String data = MyAlarmManager.getLocalPushNotificationInfo(context, "MyDailyAlarmReceiver4");
		String[] notifications = data.split("#");
		if(notifications.length==2){
			MyAlarmManager.setNotification(context, notifications[0], notifications[1], MyAlarmManager.Notification_ID_DAILY);
		}
	}
}
