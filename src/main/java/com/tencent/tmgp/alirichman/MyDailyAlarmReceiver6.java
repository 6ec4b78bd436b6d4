/*
 * Handles the daily 'd' alarms from setPushAlarm. The "intype" extra names the prefs key, and its
 * "title#msg#expires" text is posted with the push id only if it splits into three parts and has
 * not expired.
 */
package com.tencent.tmgp.alirichman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyDailyAlarmReceiver6 extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		Log.e("Richman","MyDailyAlarmReceiver6 onReceive");
		String in = intent.getStringExtra("intype");
		notification(context,in);

	}
	
	private void notification(Context context,String intype){
		String data = MyAlarmManager.getPushNotificationInfo(context,intype);
		String[] notifications = data.split("#");
		if(notifications.length==3){
			MyAlarmManager.setNotificationWithExpires(context, notifications[0], notifications[1],MyAlarmManager.Notification_ID_PUSH, notifications[2]);
		}
	}
}
