/*
 * Runs on the favorites alarm: reads every stored favorite and hands them, as one array, to
 * CheckFavoritesAsyncTask.
 */
package com.elrino.mycomics.free.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrino.mycomics.free.database.DAOFavorites;
import com.elrino.mycomics.free.model.FavoriteListItem;
import com.elrino.mycomics.free.tasks.CheckFavoritesAsyncTask;

import java.util.List;

/**
 * Target of the favorites alarm: checks the stored favorites against this week's releases.
 */
public class FavoritesBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The favorites are read synchronously here. An empty list gives an empty array, and the
		// task still runs.
		List<FavoriteListItem> favoriteItems = DAOFavorites.getInstance(context).getAllFavoriteItems();
		// The task keeps running after onReceive returns, so it gets the application context
		// rather than the receiver's.
		new CheckFavoritesAsyncTask(context.getApplicationContext())
				.execute(favoriteItems.toArray(new FavoriteListItem[favoriteItems.size()]));
	}
}
