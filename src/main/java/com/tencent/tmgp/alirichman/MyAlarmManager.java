/*
 * Schedules the game's local reminders with AlarmManager and keeps their texts and login
 * bookkeeping in the "alir_prefs" SharedPreferences file. Each alarm targets one BroadcastReceiver
 * class. When it fires, that receiver reads its text back through the getters here and posts it
 * with setNotification or setNotificationWithExpires. Push schedules arrive as one string in
 * setPushAlarm, which stores "title#msg#expires" under a key that travels in the alarm's intent
 * extra. hasLoginGame records the login time and resets the tips counter, and the daily and
 * not-login receivers read both when deciding what to post.
 */
package com.tencent.tmgp.alirichman;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

public class MyAlarmManager {

	/**
	 * NotificationManager.notify replaces a shown notification that has the same id. So receivers
	 * 1, 2 and 4 share one slot, the not-login receiver has a second, and all push receivers share
	 * a third.
	 */
	public static int Notification_ID_DAILY = 1000;
	public static int Notification_ID_NOTLOGIN = 1001;
	public static int Notification_ID_PUSH = 1002;
	/**
	 * Every key this class uses lives in this one prefs file: the login time, the tips counter,
	 * the receiver texts, and the push texts keyed "push<type><code>".
	 */
	public static String ALIR_PREFS_NAME = "alir_prefs";
	public static String PREFS_KEY_LASTLOGINTIME = "lastlogintime";
	public static String PREFS_KEY_NOTLOGIN_TIPS_TIME = "notlogintipstime";
	/** Request code of the next push alarm of a setPushAlarm call, also the number in its prefs key. */
	private static int pushCode;
	/**
	 * Schedules two daily alarms at the next 12:00 and 20:00 (see getDailyAlarmTime). Both use
	 * request code 0, and their PendingIntents differ only by receiver class, which is what
	 * cancelAlarm matches on. Calling this again replaces both alarms, because AlarmManager
	 * cancels an alarm with the same PendingIntent before scheduling it anew.
	 */
	public static void setDailyAlarm(Context context){
		long repeatTime = 24*60*60*1000;

		// daily reminder at 12:00
		Intent intent1 = new Intent();
		intent1.setClass(context, MyDailyAlarmReceiver1.class);
		PendingIntent pi1 = PendingIntent.getBroadcast(context, 0, intent1, 0);
		AlarmManager am1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am1.setRepeating(AlarmManager.RTC_WAKEUP, getDailyAlarmTime(12), repeatTime, pi1);

		// daily reminder at 20:00
		Intent intent2 = new Intent();
		intent2.setClass(context, MyDailyAlarmReceiver2.class);
		PendingIntent pi2 = PendingIntent.getBroadcast(context, 0, intent2, 0);
		AlarmManager am2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am2.setRepeating(AlarmManager.RTC_WAKEUP, getDailyAlarmTime(20), repeatTime, pi2);
	}
	
	/**
	 * Starts the not-login reminder, handled by MyDailyAlarmReceiver3, which counts its firings to
	 * choose a text.
	 */
	public static void setNotLoginAlarm(Context context){
		long repeatTime = 24*60*60*1000;
		// first fires one day from now, then daily
		Calendar calendar = Calendar.getInstance();
		// Calendar is lenient, so day 31 plus 1 rolls over to the 1st of the next month. Hour and
		// minute stay those of now.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DAY_OF_MONTH) + 1);
		
		Intent intent2 = new Intent();
		intent2.setClass(context, MyDailyAlarmReceiver3.class);
		PendingIntent pi2 = PendingIntent.getBroadcast(context, 0, intent2, 0);
		AlarmManager am2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am2.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), repeatTime , pi2);
		
	}
	
	
	public static void setWeeklyAlarm(Context context){
		// 604,800,000 ms still fits in an int.
		long repeatTime = 7*24*60*60*1000;
		// every Saturday at 13:00
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		// DAY_OF_WEEK is set within the current week, whose first day depends on the locale, so
		// this Saturday may fall before today. The check below moves it forward.
		calendar.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.SATURDAY);
		calendar.set(java.util.Calendar.HOUR_OF_DAY, 13);
		calendar.set(java.util.Calendar.MINUTE, 0);
		calendar.set(java.util.Calendar.SECOND, 0);
		// Past this week's Saturday 13:00, the first reminder is next Saturday's.
		if (calendar.before(java.util.Calendar.getInstance())) {
			calendar.add(java.util.Calendar.DATE, 7);
		}

		Intent intent3 = new Intent();
		intent3.setClass(context, MyDailyAlarmReceiver4.class);
		PendingIntent pi3 = PendingIntent.getBroadcast(context, 0, intent3, 0);
		AlarmManager am3 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am3.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), repeatTime, pi3);
	}
	
	// note: entries separated by '&', each "title#msg#expires#times"
	public static void setPushAlarm(Context context,String note){
		Log.e("Richman","setPushAlarm "+note);
		// Each entry needs a times field of at least two characters, or substring in the overload
		// throws and the entries after it are not scheduled.
		String[] noteList = note.split("&");
		// Codes restart at 0 on each call. An alarm with the same type and code as one from an
		// earlier call replaces it, and its prefs text is overwritten. The codes stay contiguous
		// from 0, which is what clearPushNotification walks.
		pushCode = 0;
		for(int i=0;i<noteList.length;i++){
			String[] subList = noteList[i].split("#");
			String title = "";
			String msg = "";
			String expries = "";
			String times = "";
			// Parts beyond the fourth are ignored, and missing parts stay empty.
			for(int j=0;j<subList.length;j++){
				String info = subList[j];
				Log.e("Richman","info = "+info);
				if(j==0){
					title = info;
				}else if(j==1){
					msg = info;
				}else if(j==2){
					expries = info;
				}else if(j==3){
					times = info;
				}
			}
			// Keys are "push"+type+n, n counting every push alarm of this call, so each time of each
			// entry keeps its own alarm and text.
			setPushAlarm(context,title, msg, expries, times);
		}
		
	}
	
	
	// times: "<type>?<t1>,<t2>,..." where type is a (absolute), d (daily), w (weekly) or m (monthly)
	private static void setPushAlarm(Context context,String title,String msg,String expries,String times){
		// head is the type letter, and substring(2) skips it and the separator. For example,
		// "d?0830,2000" gives head "d" and times "0830" and "2000", which become two daily alarms
		// at 08:30 and 20:00.
		String head = times.substring(0,1);
		String sublist = times.substring(2);
		Log.e("Richman","head "+head+" info "+sublist);
		String[] subList = sublist.split(",");
		for(int i=0;i<subList.length;i++){
			String year = "";
			String month = "";
			String day = "";
			String hour = "";
			String minute = "";
			String time = subList[i];
			
			// An 'a' time is 12 digits, yyyyMMddHHmm, scheduled as a one-shot set() alarm.
			// Calendar months are 0-based, hence the -1. A trigger time already past fires at
			// once, leaving it to the receiver's expiry check. A type letter other than a, d, w or
			// m schedules nothing and uses no code.
			if(head.equals("a")){
				year = time.substring(0,4);
				month = time.substring(4,6);
				day = time.substring(6,8);
				hour = time.substring(8,10);
				minute = time.substring(10,12);
				
				Log.e("Richman","year "+year+" month "+month+" day "+day+" hour "+hour+" minute "+minute);
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, Integer.parseInt(year));
				calendar.set(Calendar.MONTH, Integer.parseInt(month)-1);
				calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
				calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
				calendar.set(Calendar.SECOND, 0);
				
				Intent intent5 = new Intent();
				intent5.setClass(context, MyDailyAlarmReceiver5.class);
				intent5.putExtra("intype", "pusha"+pushCode);
				// The request code keeps each push PendingIntent distinct within one receiver
				// class.
				PendingIntent pi5 = PendingIntent.getBroadcast(context, pushCode, intent5, 0);
				AlarmManager am5 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am5.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi5);
				// pushCode++ takes effect after the key is built, so the key's number equals the
				// request code just used. The stored text has three fields, which is the count the
				// receiver requires.
				setPushNotificationInfo(context,"pusha"+pushCode++, title+"#"+msg+"#"+expries);
			}else if(head.equals("d")){
				// A 'd' time is HHmm; for example, "2000" is 20:00.
				hour = time.substring(0,2);
				minute = time.substring(2,4);
				Log.e("Richman","hour "+hour+" minute "+minute);
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
				calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
				calendar.set(Calendar.SECOND, 0);
				// A time already past today first fires tomorrow.
				if (calendar.before(Calendar.getInstance())) {
					calendar.add(Calendar.DATE, 1);
				}
				
				Intent intent = new Intent();
				intent.setClass(context, MyDailyAlarmReceiver6.class);
				intent.putExtra("intype", "pushd"+pushCode);
				PendingIntent pi = PendingIntent.getBroadcast(context, pushCode, intent, 0);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				long repeatTime = 24*60*60*1000;
				am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), repeatTime, pi);
				setPushNotificationInfo(context,"pushd"+pushCode++, title+"#"+msg+"#"+expries);
			}else if(head.equals("w")){
				// A 'w' time is one weekday digit, then HHmm. Calendar.SUNDAY is 1, so digit 0 is
				// Sunday and "10930" is Monday at 09:30.
				String week = time.substring(0,1);
				String hh = time.substring(1,3);
				String mm = time.substring(3,5);
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(week)+1);
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hh));
				calendar.set(Calendar.MINUTE, Integer.parseInt(mm));
				calendar.set(Calendar.SECOND, 0);
				// A time already past this week first fires next week.
				if (calendar.before(Calendar.getInstance())) {
					calendar.add(Calendar.DATE, 7);
				}

				Intent intent7 = new Intent();
				intent7.setClass(context, MyDailyAlarmReceiver7.class);
				intent7.putExtra("intype", "pushw"+pushCode);
				PendingIntent pi7 = PendingIntent.getBroadcast(context, pushCode, intent7, 0);
				AlarmManager am7 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				long repeatTime = 7*24*60*60*1000;
				am7.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), repeatTime, pi7);
				setPushNotificationInfo(context,"pushw"+pushCode++, title+"#"+msg+"#"+expries);
			}else if(head.equals("m")){
				// An 'm' time is ddHHmm; for example, "150800" is the 15th at 08:00. A day past
				// the month's length rolls over into the next month, because Calendar is lenient.
				String dayOfMonth = time.substring(0,2);
				String hh = time.substring(2,4);
				String mm = time.substring(4,6);
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayOfMonth));
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hh));
				calendar.set(Calendar.MINUTE, Integer.parseInt(mm));
				calendar.set(Calendar.SECOND, 0);
				// A time already past this month first fires next month.
				if (calendar.before(Calendar.getInstance())) {
					calendar.add(Calendar.MONTH, 1);
				}
				
				Intent intent8 = new Intent();
				intent8.setClass(context, MyDailyAlarmReceiver8.class);
				intent8.putExtra("intype", "pushm"+pushCode);
				PendingIntent pi8 = PendingIntent.getBroadcast(context, pushCode, intent8, 0);
				AlarmManager am8 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// 30 days, computed in long to avoid int overflow
				long repeatTime = 30L*24*60*60*1000;
				am8.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), repeatTime, pi8);
				setPushNotificationInfo(context,"pushm"+pushCode++, title+"#"+msg+"#"+expries);
			}

		}
	}
	
	/**
	 * Cancels push alarms for codes 0 up to the first code that has no stored text of any type.
	 * The stored texts themselves stay in prefs. Cancelling all four receivers for each code is
	 * harmless where only one was set, since cancel does nothing when no alarm matches.
	 */
	public static void clearPushNotification(Context context){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences prefs = context.getSharedPreferences(ALIR_PREFS_NAME, Context.MODE_PRIVATE);
		// Extras are not part of PendingIntent matching; each push alarm has its own request code,
		// the number in its prefs key, so every code that has a key is cancelled for each receiver.
		for (int code = 0; prefs.contains("pusha"+code) || prefs.contains("pushd"+code)
				|| prefs.contains("pushw"+code) || prefs.contains("pushm"+code); code++) {
			Intent intent5 = new Intent(context, MyDailyAlarmReceiver5.class);
			PendingIntent pendingIntent5 = PendingIntent.getBroadcast(context, code, intent5, 0);
			am.cancel(pendingIntent5);

			Intent intent6 = new Intent(context, MyDailyAlarmReceiver6.class);
			PendingIntent pendingIntent6 = PendingIntent.getBroadcast(context, code, intent6, 0);
			am.cancel(pendingIntent6);

			Intent intent7 = new Intent(context, MyDailyAlarmReceiver7.class);
			PendingIntent pendingIntent7 = PendingIntent.getBroadcast(context, code, intent7, 0);
			am.cancel(pendingIntent7);

			Intent intent8 = new Intent(context, MyDailyAlarmReceiver8.class);
			PendingIntent pendingIntent8 = PendingIntent.getBroadcast(context, code, intent8, 0);
			am.cancel(pendingIntent8);
		}
	}
	
	/**
	 * Rebuilds the PendingIntents of setDailyAlarm, setNotLoginAlarm and setWeeklyAlarm (same
	 * receiver class, request code 0) so that cancel matches and stops all four. Push alarms are
	 * left to clearPushNotification.
	 */
	public static void cancelAlarm(Context context){
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent1 = new Intent(context, MyDailyAlarmReceiver1.class);
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 0, intent1, 0);
        am.cancel(pendingIntent1);
        
        Intent intent2 = new Intent(context, MyDailyAlarmReceiver2.class);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0, intent2, 0);
        am.cancel(pendingIntent2);
        
        Intent intent3 = new Intent(context, MyDailyAlarmReceiver3.class);
        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, 0, intent3, 0);
        am.cancel(pendingIntent3);
        
        Intent intent4 = new Intent(context, MyDailyAlarmReceiver4.class);
        PendingIntent pendingIntent4 = PendingIntent.getBroadcast(context, 0, intent4, 0);
        am.cancel(pendingIntent4);
	}
	
	// next occurrence of the given hour, today or tomorrow
	private static long getDailyAlarmTime(int hour){
		Calendar calendar = Calendar.getInstance();
		int h = calendar.get(Calendar.HOUR_OF_DAY);

		// At or past the hour, even at 12:00:30 for hour 12, the alarm moves to tomorrow. At 11:59
		// it stays today at 12:00.
		if(h>=hour){
			calendar.set(Calendar.DATE, calendar.get(Calendar.DAY_OF_MONTH) + 1);
		}
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		
		return calendar.getTimeInMillis();
	}
	
	/**
	 * expires is epoch milliseconds as decimal text, and Long.parseLong throws
	 * NumberFormatException on anything else. The notification is posted only while the expiry is
	 * strictly later than now; an equal value already counts as expired.
	 */
	public static void setNotificationWithExpires(Context context,String title,String desc,int notificationId,String expires){
		long curTime = System.currentTimeMillis();
		long expreis = Long.parseLong(expires);
		Log.e("Richman","curTime = "+curTime+" expreis = "+expreis);
		
		if(expreis>curTime){
			setNotification(context, title, desc, notificationId);
		}
	}
	
    /**
     * Tapping opens the AliRichman activity, and FLAG_AUTO_CANCEL then removes the notification.
     * The content PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so every
     * notification posted here shares that one intent.
     */
    public static void setNotification(Context context,String title,String desc,int notificationId) {
        
    	NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.icon, title, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent intent = new Intent();
        intent.setClass(context, AliRichman.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title,desc,contentIntent);
        notificationManager.notify(notificationId, notification);
        
    }
    
    /**
     * Records the time that getLoginGameTimeInterval reads and resets the tips counter to 1. This
     * makes MyDailyAlarmReceiver3 restart its text cycle from the first pool. commit writes
     * synchronously before returning.
     */
    public static void hasLoginGame(Context context){
    	Log.e("Richman","MyAlarmManager setLoginGameTime");
    	SharedPreferences prefs = context.getSharedPreferences(ALIR_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(PREFS_KEY_LASTLOGINTIME, System.currentTimeMillis());  
		editor.putInt(PREFS_KEY_NOTLOGIN_TIPS_TIME, 1);
    	editor.commit();
    	
    }
    // hours since the last login
    public static long getLoginGameTimeInterval(Context context){
    	SharedPreferences prefs = context.getSharedPreferences(ALIR_PREFS_NAME, Context.MODE_PRIVATE);
    	
    	// With no login recorded, the default of 0 makes the interval the number of hours since
    	// the epoch, far above the 24-hour limit the daily receivers check.
    	long lastLoginTime = prefs.getLong(PREFS_KEY_LASTLOGINTIME, 0);

    	long curTime = System.currentTimeMillis();
    	
    	// Integer division truncates, so 23 h 59 min gives 23, which still passes the daily
    	// receivers' under-24 check.
    	long interval = (curTime - lastLoginTime)/1000/60/60;
    	Log.e("Richman","MyAlarmManager getLoginGameTimeInterval interval = "+interval);
    	return interval;
    }
    /**
     * Defaults to 1, the same value hasLoginGame writes.
     */
    public static int getNotLoginTipsTime(Context context){
    	SharedPreferences prefs = context.getSharedPreferences(ALIR_PREFS_NAME, Context.MODE_PRIVATE);
    	return prefs.getInt(PREFS_KEY_NOTLOGIN_TIPS_TIME, 1);
    }
    
    public static void setNotLoginTipsTime(Context context,int times){
    	SharedPreferences prefs = context.getSharedPreferences(ALIR_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PREFS_KEY_NOTLOGIN_TIPS_TIME, times);
		editor.commit();
    }
    
    
    
    /**
     * setPushAlarm writes here under "push<type><code>", and receivers 5 to 8 read the text back
     * using the key from their intent extra.
     */
    public static void setPushNotificationInfo(Context context,String key,String value){
		SharedPreferences prefs = context.getSharedPreferences(ALIR_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	
	}
	/**
	 * The default is a single space. split("#") turns it into one element, so every receiver's
	 * length check fails and nothing is posted.
	 */
	public static String getPushNotificationInfo(Context context,String key){
		SharedPreferences prefs = context.getSharedPreferences(ALIR_PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getString(key, " ");
	}

	/**
	 * Uses the same prefs file as the push texts. Receivers 1, 2 and 4 read their texts under
	 * their class names, and receiver 3 under its class name plus a pool number.
	 */
	public static void setLocalPushNotificationInfo(Context context,String key,String value){
		SharedPreferences prefs = context.getSharedPreferences(ALIR_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	
	}
	/**
	 * Has the same single-space default as getPushNotificationInfo, with the same effect on the
	 * receivers' length checks.
	 */
	public static String getLocalPushNotificationInfo(Context context,String key){
		SharedPreferences prefs = context.getSharedPreferences(ALIR_PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getString(key, " ");
	}
}
