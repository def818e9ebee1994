/*
 * Saves notification schedules in the notification_configurations table, where a row is found by
 * its name through a bound "name = ?" argument. The instance handling and the open, run, close
 * sequence work as in the other DAOs. The enabled flag is stored as the integer 1 or 0. Day, hour,
 * minute and time-of-day indicator are stored as integers without change.
 * getNotificationConfiguration returns null when no row has the given name.
 */
package com.elrino.mycomics.free.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elrino.mycomics.free.model.NotificationConfiguration;

public class DAONotificationConfigurations {
	
	/**
	 * There is no id column: in the schema built by restoreDatabase, name is the primary key.
	 */
	private String[] notificationConfigurationColumns = {
			"name",
			"enabled",
			"day_of_week",
			"hour_of_day",
			"minute_of_hour",
			"time_of_day_indicator"
	};

	private static DAONotificationConfigurations instance;
	private MyComicsListSQLiteHelper databaseHelper;
	private SQLiteDatabase database;
	
	private DAONotificationConfigurations(Context context) {
	    databaseHelper = new MyComicsListSQLiteHelper(context);
	  }
	
	public static DAONotificationConfigurations getInstance(Context context) {
		if (instance == null) {
			instance = new DAONotificationConfigurations(context);
		}
		
		return instance;
	}
	
	private void open() throws SQLException {
	    database = databaseHelper.getWritableDatabase();
	}
	  
	private void close() {
	    databaseHelper.close();
	}
	
	/**
	 * Returns the row id, or -1 on failure; with name as primary key, inserting a name that
	 * already exists fails and returns -1.
	 */
	public long insertNotificationConfiguration(NotificationConfiguration notificationItem) {
		
		ContentValues values = new ContentValues();
		values.put("name", notificationItem.getName());
		values.put("enabled", (notificationItem.isEnabled() ? 1 : 0));
		values.put("day_of_week", notificationItem.getDayOfWeek());
		values.put("hour_of_day", notificationItem.getHourOfDay());
		values.put("minute_of_hour", notificationItem.getMinuteOfHour());
		values.put("time_of_day_indicator", notificationItem.getTimeOfDayIndicator());
		
		open();
		long itemId = database.insert("notification_configurations", null, values);
		close();
		
		return itemId;
	}
	
	/**
	 * Writes every column except name, which only selects the row, so this method cannot rename a
	 * configuration.
	 */
	public void updateNotificationConfiguration(NotificationConfiguration notificationItem) {
		
		ContentValues values = new ContentValues();
		values.put("enabled", (notificationItem.isEnabled() ? 1 : 0));
		values.put("day_of_week", notificationItem.getDayOfWeek());
		values.put("hour_of_day", notificationItem.getHourOfDay());
		values.put("minute_of_hour", notificationItem.getMinuteOfHour());
		values.put("time_of_day_indicator", notificationItem.getTimeOfDayIndicator());
		
		String where = "name = ?";
		// String.valueOf turns a null name into the text "null", so a null name matches only a row
		// literally named "null" and does not throw.
		String[] whereArgs = { String.valueOf(notificationItem.getName()) };
		
		open();
		database.update("notification_configurations", values, where, whereArgs);
		close();
	}
	
	/**
	 * Changes only the enabled column of the named row and leaves the schedule fields as they are;
	 * an unknown name updates no row.
	 */
	public void enabledNotification(String configurationName, boolean enabled) {
		
		ContentValues values = new ContentValues();
		values.put("enabled", enabled ? 1 : 0);
		
		String where = "name = ?";
		String[] whereArgs = { String.valueOf(configurationName) };
		
		open();
		database.update("notification_configurations", values, where, whereArgs);
		close();
		
	}
	
	/**
	 * Only the name of the argument is used to choose the row to delete.
	 */
	public void deleteNotificationConfiguration(NotificationConfiguration notificationItem) {
		
		String where = "name = ?";
		String[] whereArgs = { String.valueOf(notificationItem.getName()) };
		
		open();
		database.delete("notification_configurations", where, whereArgs);
		close();
		
	}
	
	public NotificationConfiguration getNotificationConfiguration (String notificationItemName) {
		
		NotificationConfiguration notificationItem = null;
		String where = "name = ?";
		String[] whereArgs = { String.valueOf(notificationItemName) };
		
		open();
		Cursor cursor = database.query(
				"notification_configurations", 
				notificationConfigurationColumns, where, whereArgs, null, null, null);
		
		// Because name is the primary key, at most one row matches; with zero rows the method
		// returns null.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			notificationItem = translateToNotificationConfiguration(cursor);
		}
		
		// make sure to close the cursor
		cursor.close();
		close();
		
		return notificationItem;
		
	}
	
	private NotificationConfiguration translateToNotificationConfiguration (Cursor cursor) {
		
		NotificationConfiguration notificationConfiguration = new NotificationConfiguration();
		
		notificationConfiguration.setName(
				cursor.getString(cursor.getColumnIndex("name")));
		// Only a stored 1 reads as enabled; 0, or any other number such as 2, gives false.
		notificationConfiguration.setEnabled(
				cursor.getInt(cursor.getColumnIndex("enabled")) == 1);
		notificationConfiguration.setDayOfWeek(
				cursor.getInt(cursor.getColumnIndex("day_of_week")));
		notificationConfiguration.setHourOfDay(
				cursor.getInt(cursor.getColumnIndex("hour_of_day")));
		notificationConfiguration.setMinuteOfHour(
				cursor.getInt(cursor.getColumnIndex("minute_of_hour")));
		notificationConfiguration.setTimeOfDayIndicator(
				cursor.getInt(cursor.getColumnIndex("time_of_day_indicator")));
		
		return notificationConfiguration;
	}	
}
