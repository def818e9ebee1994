package com.elrino.mycomics.free.constants;

/**
 * Names of the notification configurations; the notification configuration fragments in
 * activity_settings carry the same names.
 */
public class NotificationConstants {
	public static final String WEEKLY = "WEEKLY_NEW_RELEASES";
	public static final String FAVORITES = "FAVORITES_NEW_RELEASES";

	private NotificationConstants() {
	}
}
