/*
 * Holds only compile-time constants, and the private constructor keeps the class from being
 * instantiated.
 */
package com.elrino.mycomics.free.constants;

/**
 * Keys of the stored settings, the notification channel and the alarm request code.
 */
public class SettingsConstants {
	public static final boolean USE_DEFAULT_FRAGMENTS = true;

	/**
	 * These strings are stored setting keys, so renaming one means values saved under the old key
	 * are no longer read back.
	 */
	public static final String SHARED_PREFS_MCSL_STATE_SVC_NOTIFY_NEW_RELEASE = "MCSL_STATE_SVC_NOTIFY_NEW_RELEASE";
	public static final String SHARED_PREFS_MCSL_STATE_SVC_NOTIFY_NEW_SUBSCRIPTION = "MCSL_STATE_SVC_NOTIFY_NEW_SUBSCRIPTION";
	public static final String SHARED_PREFS_MCSL_STATE_DISPLAY_FAVORITES = "MCSL_STATE_DISPLAY_FAVORITES";
	public static final String SHARED_PREFS_MCSL_STATE_DISPLAY_FAVORITES_RESULTS = "MCSL_STATE_DISPLAY_FAVORITES_RESULTS";

	/**
	 * Changing this id makes a separate notification channel, so settings the user made on the old
	 * channel would not carry over.
	 */
	public static final String NOTIFICATION_CHANNEL_ID = "MCSL_CHANNEL";
	public static final int REQUEST_CODE = 1;

	private SettingsConstants() {
	}
}
