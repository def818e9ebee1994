package com.elrino.mycomics.free.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrino.mycomics.free.activity.SettingsActivity;

/**
 * Target of the weekly new-releases alarm: posts the notification that opens NewReleasesActivity.
 */
public class NewReleaseBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SettingsActivity.showNewReleasesNotification(context);
	}
}
