package com.elrino.mycomics.free.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elrino.mycomics.free.constants.SettingsConstants;
import com.elrino.mycomics.free.database.DAONotificationConfigurations;
import com.elrino.mycomics.free.model.NotificationConfiguration;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Schedules a weekly alarm broadcast for a notification configuration and stores whether that
 * configuration is enabled.
 */
public class NotificationServiceManager {

	public NotificationServiceManager() {
	}

	/**
	 * Enable the notification
	 * 
	 * @param context
	 */
	public static String enableNotification(Context context,
			NotificationConfiguration notificationConfiguration,
			Class<?> targetClass) {
		// Determine the date
		Calendar dayAndTimeToNotify = Calendar.getInstance();
		// The day is set within the week of the current date; a time already past moves to the
		// next week below.
		dayAndTimeToNotify.set(Calendar.DAY_OF_WEEK,
				notificationConfiguration.getDayOfWeek());
		// Any indicator other than Calendar.AM is read as PM. Examples: 12 AM gives hour 0, 7 PM
		// gives 19, and 12 PM stays 12.
		if (notificationConfiguration.getTimeOfDayIndicator() == Calendar.AM) {
			if (notificationConfiguration.getHourOfDay() == 12) {
				dayAndTimeToNotify.set(Calendar.HOUR_OF_DAY, 0);
			} else {
				dayAndTimeToNotify.set(Calendar.HOUR_OF_DAY,
						notificationConfiguration.getHourOfDay());
			}
		} else {
			if (notificationConfiguration.getHourOfDay() == 12) {
				dayAndTimeToNotify.set(Calendar.HOUR_OF_DAY, 12);
			} else {
				dayAndTimeToNotify.set(Calendar.HOUR_OF_DAY,
						notificationConfiguration.getHourOfDay() + 12);
			}
		}
		dayAndTimeToNotify.set(Calendar.MINUTE,
				notificationConfiguration.getMinuteOfHour());
		dayAndTimeToNotify.set(Calendar.SECOND, 0);
		if (dayAndTimeToNotify.before(Calendar.getInstance())) {
			dayAndTimeToNotify.add(Calendar.WEEK_OF_YEAR, 1);
		}
		Intent toLaunch = new Intent(context, targetClass);

		// The alarm is identified by the request code and the target intent. FLAG_UPDATE_CURRENT
		// reuses any existing PendingIntent, so enabling again replaces the alarm instead of
		// adding a second one.
		PendingIntent piAlarm = PendingIntent.getBroadcast(context,
				SettingsConstants.REQUEST_CODE, toLaunch,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager aManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		aManager.set(AlarmManager.RTC_WAKEUP,
				dayAndTimeToNotify.getTimeInMillis(), piAlarm);

		// Repeat the notification weekly from the scheduled time.
		aManager.setRepeating(AlarmManager.RTC_WAKEUP,
				dayAndTimeToNotify.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY * 7, piAlarm);

		// Enable the preference
		DAONotificationConfigurations daoNotificationConfigurations = DAONotificationConfigurations
				.getInstance(context);
		daoNotificationConfigurations.enabledNotification(
				notificationConfiguration.getName(), true);

		// hh is the 12-hour field, so 7:30 PM formats as "07:30 PM". The string is only returned
		// to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a",
				Locale.US);

		return sdf.format(dayAndTimeToNotify.getTime());
	}

	/**
	 * Disable the notification.
	 * 
	 * @param context
	 */
	public static void disableNotification(Context context, String name,
			Class<?> targetClass) {
		// This must match the intent and request code from enableNotification, or cancel will not
		// find the alarm.
		Intent toLaunch = new Intent(context, targetClass);

		PendingIntent piAlarm = PendingIntent.getBroadcast(context,
				SettingsConstants.REQUEST_CODE, toLaunch, 0);

		AlarmManager aManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		aManager.cancel(piAlarm);

		// Disable the preference
		DAONotificationConfigurations daoNotificationConfigurations = DAONotificationConfigurations
				.getInstance(context);
		daoNotificationConfigurations.enabledNotification(name, false);
	}

	/**
	 * Returns false when no configuration has this name.
	 */
	public static boolean isServiceEnabled(Context context, String name) {
		DAONotificationConfigurations daoNotificationConfigurations = DAONotificationConfigurations
				.getInstance(context);
		NotificationConfiguration currentNotificationConfiguration = daoNotificationConfigurations
				.getNotificationConfiguration(name);
		return currentNotificationConfiguration != null ? currentNotificationConfiguration
				.isEnabled() : false;
	}
}
