/*
 * Handles the not-login alarm from setNotLoginAlarm. Each firing reads the counter that
 * hasLoginGame resets to 1 and picks a random text from a pool chosen by the counter modulo 7. It
 * then stores the counter plus one and posts the text with the not-login id if the text has a
 * non-empty body.
 */
package com.tencent.tmgp.alirichman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class MyDailyAlarmReceiver3 extends BroadcastReceiver {
	
	public void onReceive(Context context, Intent intent) {
		Log.e("Richman","MyDailyAlarmReceiver3 onReceive");
		notification(context);

	}
	
	private void notification(Context context){
		String data = "";
		int tips = MyAlarmManager.getNotLoginTipsTime(context);
		// Counter values 1, 2, 4 and 6 modulo 7 have pools, while 0, 3 and 5 leave data empty. So
		// after a login, firings 1, 2, 4, 6, 8 and 9 carry texts, and firings 3, 5 and 7 post
		// nothing.
		int id = tips%7;
		if(id==1){
			// Math.random() stays below 1, so r runs from 0 to 5 and each of the six keys is
			// equally likely.
			int r = (int) (Math.random()*6);
			if(r==0){
				data = MyAlarmManager.getLocalPushNotificationInfo(context, "MyDailyAlarmReceiver320");
			}else if(r==1){
				data = MyAlarmManager.getLocalPushNotificationInfo(context, "MyDailyAlarmReceiver321");
			}else if(r==2){
				data = MyAlarmManager.getLocalPushNotificationInfo(context, "MyDailyAlarmReceiver322");
			}else if(r==3){
				data = MyAlarmManager.getLocalPushNotificationInfo(context, "MyDailyAlarmReceiver323");
			}else if(r==4){
				data = MyAlarmManager.getLocalPushNotificationInfo(context, "MyDailyAlarmReceiver324");
			}else{
				data = MyAlarmManager.getLocalPushNotificationInfo(context, "MyDailyAlarmReceiver325");
			}
		}else if(id==2){
			int r = (int) (Math.random()*3);
			if(r==0){
				data = MyAlarmManager.getLocalPushNotificationInfo(context, "MyDailyAlarmReceiver330");
			}else if(r==1){
				data = MyAlarmManager.getLocalPushNotificationInfo(context, "MyDailyAlarmReceiver331");
			}else{
				data = MyAlarmManager.getLocalPushNotificationInfo(context, "MyDailyAlarmReceiver332");
			}
		}
		else if(id==4){
			int r = (int) (Math.random()*3);
			if(r==0){
				data = MyAlarmManager.getLocalPushNotificationInfo(context, "MyDailyAlarmReceiver350");
			}else if(r==1){
				data = MyAlarmManager.getLocalPushNotificationInfo(context, "MyDailyAlarmReceiver351");
			}else{
				data = MyAlarmManager.getLocalPushNotificationInfo(context, "MyDailyAlarmReceiver352");
			}
		}
		else if(id==6){
			int r = (int) (Math.random()*2);
			if(r==0){
				data = MyAlarmManager.getLocalPushNotificationInfo(context, "MyDailyAlarmReceiver370");
			}else{
				data = MyAlarmManager.getLocalPushNotificationInfo(context, "MyDailyAlarmReceiver371");
			}
		}
		// Incremented even when no text is posted, so the cycle advances on every firing.
		MyAlarmManager.setNotLoginTipsTime(context, tips+1);
		String[] notifications = data.split("#");
		// An empty data string splits into one empty element and fails the length check, and a
		// missing key's " " default fails it the same way.
		if(notifications.length==2&&!TextUtils.isEmpty(notifications[1])){
			MyAlarmManager.setNotification(context, notifications[0], notifications[1], MyAlarmManager.Notification_ID_NOTLOGIN);
		}
	}
}
