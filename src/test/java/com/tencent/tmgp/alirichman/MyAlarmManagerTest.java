/*
 * Tests the local reminder alarms: the daily, weekly and not-login reminders set when the game
 * starts, the rotating not-login tips, and push entries that each schedule a receiver until they
 * expire. Alarms are read from the shadow AlarmManager and fired by calling the target receiver
 * directly with the saved intent. After each fire the notification for that id is read and then
 * cancelled, so a later fire shows nothing unless it posts again.
 */
package com.tencent.tmgp.alirichman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class MyAlarmManagerTest {
	/**
	 * One hour in milliseconds; the long suffix keeps day and week multiples from overflowing int.
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	private Context context;
	private AlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		// The game's package is instrumented (engine stand-in), so its clock is Robolectric's: set it to now.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		context = RuntimeEnvironment.getApplication();
		alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Returns the first scheduled alarm whose intent targets the receiver class, or null if there
	 * is none.
	 */
	private ScheduledAlarm alarmFor(Class<?> receiver) {
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getComponent().getClassName().equals(receiver.getName())) {
				return alarm;
			}
		}
		return null;
	}

	/** Fires the alarm as the system does: its receiver gets the scheduled intent. */
	private Notification fire(Class<?> receiver, int notificationId) throws Exception {
		// Fails with a NullPointerException if the receiver has no scheduled alarm.
		Intent intent = shadowOf(alarmFor(receiver).operation).getSavedIntent();
		((BroadcastReceiver) receiver.newInstance()).onReceive(context, intent);
		Notification n = shadowOf(notifications).getNotification(notificationId);
		// Cancelling clears this id, so a null result from the next fire means nothing was posted.
		notifications.cancel(notificationId);
		return n;
	}

	/**
	 * The Calendar uses the default time zone, which the weekly test changes.
	 */
	private static Calendar at(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c;
	}

	@Test
	public void gameStartSetsDailyWeeklyAndNotLoginReminders() throws Exception {
		// Starting the main activity schedules the daily, weekly and not-login alarms.
		Robolectric.buildActivity(AliRichman.class).setup();
		long now = System.currentTimeMillis();

		ScheduledAlarm noon = alarmFor(MyDailyAlarmReceiver1.class);
		assertEquals(24 * HOUR, noon.getIntervalMs());
		assertEquals(12, at(noon.getTriggerAtMs()).get(Calendar.HOUR_OF_DAY));
		// The noon alarm repeats every 24 h, and its first trigger falls within the next day.
		assertTrue(noon.getTriggerAtMs() > now && noon.getTriggerAtMs() <= now + 24 * HOUR);
		ScheduledAlarm evening = alarmFor(MyDailyAlarmReceiver2.class);
		assertEquals(20, at(evening.getTriggerAtMs()).get(Calendar.HOUR_OF_DAY));
		assertTrue(evening.getTriggerAtMs() > now && evening.getTriggerAtMs() <= now + 24 * HOUR);
		ScheduledAlarm saturday = alarmFor(MyDailyAlarmReceiver4.class);
		assertEquals(7 * 24 * HOUR, saturday.getIntervalMs());
		assertEquals(Calendar.SATURDAY, at(saturday.getTriggerAtMs()).get(Calendar.DAY_OF_WEEK));
		assertEquals(13, at(saturday.getTriggerAtMs()).get(Calendar.HOUR_OF_DAY));
		long notLogin = alarmFor(MyDailyAlarmReceiver3.class).getTriggerAtMs();
		// The not-login alarm fires about one day after now, within a minute.
		assertTrue(Math.abs(notLogin - now - 24 * HOUR) < 60_000);

		// The engine stores the texts; a player who logged in within a day gets the daily reminder.
		MyAlarmManager.setLocalPushNotificationInfo(context, "MyDailyAlarmReceiver1", "Noon#Play a round");
		MyAlarmManager.setLocalPushNotificationInfo(context, "MyDailyAlarmReceiver4", "Saturday#Weekend match");
		Notification n = fire(MyDailyAlarmReceiver1.class, MyAlarmManager.Notification_ID_DAILY);
		assertEquals("Noon", shadowOf(n).getContentTitle());
		assertEquals("Play a round", shadowOf(n).getContentText());
		assertEquals(AliRichman.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// Receiver 2 has no text stored: nothing is shown.
		assertNull(fire(MyDailyAlarmReceiver2.class, MyAlarmManager.Notification_ID_DAILY));

		// With the last login 25 h ago, the daily reminder is suppressed but the weekly one is
		// still shown.
		context.getSharedPreferences(MyAlarmManager.ALIR_PREFS_NAME, 0).edit()
				.putLong(MyAlarmManager.PREFS_KEY_LASTLOGINTIME, now - 25 * HOUR).commit();
		assertNull(fire(MyDailyAlarmReceiver1.class, MyAlarmManager.Notification_ID_DAILY));
		assertEquals("Weekend match", shadowOf(fire(MyDailyAlarmReceiver4.class,
				MyAlarmManager.Notification_ID_DAILY)).getContentText());

		// Cancelling removes the daily, not-login and weekly alarms together.
		MyAlarmManager.cancelAlarm(context);
		assertNull(alarmFor(MyDailyAlarmReceiver1.class));
		assertNull(alarmFor(MyDailyAlarmReceiver3.class));
		assertNull(alarmFor(MyDailyAlarmReceiver4.class));
	}

	/** The not-login tips rotate by counter: 1, 2, 4 and 6 (mod 7) have texts, the rest show nothing. */
	@Test
	public void notLoginTipsFollowTheCounter() throws Exception {
		MyAlarmManager.setNotLoginAlarm(context);
		// Texts are stored under keys 320 to 325.
		for (String key : new String[] {"320", "321", "322", "323", "324", "325"}) {
			MyAlarmManager.setLocalPushNotificationInfo(context, "MyDailyAlarmReceiver" + key, "Come back#Tip " + key);
		}
		// After login, the first fire shows one of these tips and leaves the counter at 2.
		MyAlarmManager.hasLoginGame(context);
		Notification n = fire(MyDailyAlarmReceiver3.class, MyAlarmManager.Notification_ID_NOTLOGIN);
		assertTrue(shadowOf(n).getContentText().toString().startsWith("Tip 32"));
		assertEquals(2, MyAlarmManager.getNotLoginTipsTime(context));
		// Counter 2 has no stored texts, counter 3 none by rule; both still advance the counter.
		assertNull(fire(MyDailyAlarmReceiver3.class, MyAlarmManager.Notification_ID_NOTLOGIN));
		assertNull(fire(MyDailyAlarmReceiver3.class, MyAlarmManager.Notification_ID_NOTLOGIN));
		assertEquals(4, MyAlarmManager.getNotLoginTipsTime(context));
		// A counter of 8 is 1 mod 7, which has texts, so a notification is shown.
		MyAlarmManager.setNotLoginTipsTime(context, 8);
		assertTrue(fire(MyDailyAlarmReceiver3.class, MyAlarmManager.Notification_ID_NOTLOGIN) != null);
	}

	@Test
	public void pushNotesScheduleTheirReceiversUntilExpiry() throws Exception {
		long future = System.currentTimeMillis() + 48 * HOUR;
		// Entries are separated by "&", each "title#text#expiry#schedule". a?yyyyMMddHHmm is one
		// time (203001021530 is 2 Jan 2030 15:30), d?HHmm is daily, w?dHHmm is weekly (11300 is
		// Monday 13:00) and m?ddHHmm is monthly (150930 is the 15th at 09:30). These kinds go to
		// receivers 5, 6, 7 and 8.
		MyAlarmManager.setPushAlarm(context, "Event#Starts now#" + future + "#a?203001021530"
				+ "&Daily#Gift ready#" + future + "#d?0830"
				+ "&Weekly#No expiry##w?11300"
				+ "&Monthly#Old#1000#m?150930");

		Calendar once = at(alarmFor(MyDailyAlarmReceiver5.class).getTriggerAtMs());
		assertEquals(2030, once.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, once.get(Calendar.MONTH));
		assertEquals(2, once.get(Calendar.DAY_OF_MONTH));
		assertEquals(15, once.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, once.get(Calendar.MINUTE));
		ScheduledAlarm daily = alarmFor(MyDailyAlarmReceiver6.class);
		assertEquals(24 * HOUR, daily.getIntervalMs());
		assertEquals(8, at(daily.getTriggerAtMs()).get(Calendar.HOUR_OF_DAY));
		Calendar weekly = at(alarmFor(MyDailyAlarmReceiver7.class).getTriggerAtMs());
		assertEquals(Calendar.MONDAY, weekly.get(Calendar.DAY_OF_WEEK));
		assertEquals(13, weekly.get(Calendar.HOUR_OF_DAY));
		Calendar monthly = at(alarmFor(MyDailyAlarmReceiver8.class).getTriggerAtMs());
		assertEquals(15, monthly.get(Calendar.DAY_OF_MONTH));
		assertEquals(9, monthly.get(Calendar.HOUR_OF_DAY));

		assertEquals("Starts now", shadowOf(fire(MyDailyAlarmReceiver5.class,
				MyAlarmManager.Notification_ID_PUSH)).getContentText());
		assertEquals("Daily", shadowOf(fire(MyDailyAlarmReceiver6.class,
				MyAlarmManager.Notification_ID_PUSH)).getContentTitle());
		// The entry without an expiry and the expired one show nothing.
		assertNull(fire(MyDailyAlarmReceiver7.class, MyAlarmManager.Notification_ID_PUSH));
		assertNull(fire(MyDailyAlarmReceiver8.class, MyAlarmManager.Notification_ID_PUSH));

		// Clearing cancels every push alarm, so none are left scheduled.
		MyAlarmManager.clearPushNotification(context);
		List<ScheduledAlarm> left = shadowOf(alarms).getScheduledAlarms();
		assertTrue(left.toString(), left.isEmpty());
	}

	/** A daily or weekly push time already past (00:00 today) first fires in the next day or week. */
	@Test
	public void pushTimePastTodayFiresNextTime() {
		long now = System.currentTimeMillis();
		// 00:00 today is already past; DAY_OF_WEEK - 1 turns today into the schedule's day digit
		// (Monday 2 gives 1), so the weekly time is also earlier today.
		MyAlarmManager.setPushAlarm(context, "Daily#Gift#1#d?0000&Weekly#Match#1#w?"
				+ (at(now).get(Calendar.DAY_OF_WEEK) - 1) + "0000");
		assertTrue(alarmFor(MyDailyAlarmReceiver6.class).getTriggerAtMs() > now);
		assertTrue(alarmFor(MyDailyAlarmReceiver7.class).getTriggerAtMs() > now);
	}

	/** Set on a Saturday evening, the weekly reminder first fires the next Saturday. */
	@Test
	public void weeklyReminderSetAfterSaturday13FiresNextWeek() {
		// The default zone is changed for this test, and the finally block puts it back.
		TimeZone zone = TimeZone.getDefault();
		try {
			// The code reads the day from the default zone: take one where it is now Saturday 18:00.
			long now = System.currentTimeMillis();
			Calendar saturday = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			saturday.setTimeInMillis(now);
			saturday.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			saturday.set(Calendar.HOUR_OF_DAY, 18);
			// The zone's offset is the gap between now and Saturday 18:00 UTC in the same week, so
			// local time becomes Saturday 18:00, after the 13:00 reminder time.
			TimeZone.setDefault(new SimpleTimeZone((int) (saturday.getTimeInMillis() - now), "Saturday"));
			MyAlarmManager.setWeeklyAlarm(context);
			long trigger = alarmFor(MyDailyAlarmReceiver4.class).getTriggerAtMs();
			// 13:00 today has passed, so the trigger is the next Saturday, less than 7 days away.
			assertTrue(trigger > now && trigger < now + 7 * 24 * HOUR);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Each time of each push entry keeps its own alarm and text; clearing cancels them all. */
	@Test
	public void everyPushTimeKeepsItsOwnAlarm() throws Exception {
		long future = System.currentTimeMillis() + 48 * HOUR;
		// Comma-separated times each get their own alarm, so three daily alarms are set: two for
		// Morning and one for Evening.
		MyAlarmManager.setPushAlarm(context, "Morning#Gift#" + future + "#d?0830,1230&Evening#Match#" + future + "#d?2000");
		List<String> titles = new ArrayList<>();
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// All three are daily entries, so receiver 6 handles each one; each alarm's intent
			// carries its own entry's title.
			new MyDailyAlarmReceiver6().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
			titles.add(shadowOf(shadowOf(notifications).getNotification(MyAlarmManager.Notification_ID_PUSH)).getContentTitle().toString());
		}
		Collections.sort(titles);
		assertEquals("[Evening, Morning, Morning]", titles.toString());
		MyAlarmManager.clearPushNotification(context);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}
}
