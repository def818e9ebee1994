/*
 * Checks the user's enabled favorites against the comic new releases for the current week's
 * Wednesday and alerts the user when any match. onPreExecute empties the stored results.
 * doInBackground maps favorites by comic group id, scrapes that date's groups into the shared
 * Results store, fills each subscribed group's items on demand, and matches titles by
 * case-insensitive substring. Each match is published to onProgressUpdate, which saves it on the
 * UI thread. onPostExecute posts one notification and plays the default tone when the match list
 * is not empty.
 */
package com.elrino.mycomics.free.tasks;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.activity.FavoritesActivity;
import com.elrino.mycomics.free.constants.ComicBookGroupInfo;
import com.elrino.mycomics.free.constants.Results;
import com.elrino.mycomics.free.constants.SettingsConstants;
import com.elrino.mycomics.free.constants.enums.GroupType;
import com.elrino.mycomics.free.database.DAOResultsListItem;
import com.elrino.mycomics.free.model.FavoriteListItem;
import com.elrino.mycomics.free.model.GroupListItem;
import com.elrino.mycomics.free.model.ItemListItem;
import com.elrino.mycomics.free.model.ResultListItem;
import com.elrino.mycomics.free.scraper.previewsworld.model.NewReleaseGalleryItem;
import com.elrino.mycomics.free.scraper.previewsworld.model.NewReleaseGalleryItemImage;
import com.elrino.mycomics.free.scraper.previewsworld.model.NewReleaseGroup;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CheckFavoritesAsyncTask extends AsyncTask<FavoriteListItem, ItemListItem, ArrayList<ItemListItem>> {
	public static final String ATTRIBUTE_NEW_RELEASES_PREFIX = "NewReleases_";
	public static final String ATTRIBUTE_ID = "id";

	private Context context = null;
	private DAOResultsListItem daoResultsListItem = null;
	private String groupFilter = null;

	/**
	 * The DAO is fetched once here and reused by the UI-thread callbacks.
	 */
	public CheckFavoritesAsyncTask(Context context) {
		this.context = context;
		daoResultsListItem = DAOResultsListItem.getInstance(context);
		this.groupFilter = this.context.getString(R.string.spinner_groups_comics);
	}

	/**
	 * Runs before doInBackground, so rows from an earlier run are deleted before any new match is
	 * inserted.
	 */
	@Override
	protected void onPreExecute() {
		// Clear the database.
		daoResultsListItem.deleteAllResultsListItems();
	}
	@Override
	protected ArrayList<ItemListItem> doInBackground(FavoriteListItem... favoriteListItems) {
		ArrayList<ItemListItem> itemListItems = new ArrayList<ItemListItem>();
		
		// Determine the new release date to check for.
		String date = determineDateToCheck();
		
		Results.getInstance();
		
		//Create mappings
		TreeMap<String, TreeMap<String, FavoriteListItem>> subscriptionMappings = createSubscriptionMappings(favoriteListItems);

		// Adds this date's comic groups to the shared Results before they are read back below. If
		// the page cannot be read, nothing is added.
		fetchGroups(date);
		
		// The keys of this map are compared with the group ids in subscriptionMappings, and the
		// same key fetches the group.
		LinkedHashMap<String, GroupListItem> groups = Results.getInstance().getGroupsByDate(date);
		// No groups for the date (the page could not be read or lists no comics): nothing matches.
		if(groups == null) {
			return itemListItems;
		}
		
		// Only groups that at least one enabled favorite maps to are scanned.
		for(String id : groups.keySet()) {
			if(subscriptionMappings.containsKey(id)) {
				TreeMap<String, FavoriteListItem> favoriteItemListItems = subscriptionMappings.get(id);
				GroupListItem group = groups.get(id);
				
				// Items are parsed from the stored group element only while the group has none. A
				// group that already holds items is reused as is.
				if(group.getItemListItems().size() == 0) {
					//Populate
					fetchItems(group, group.getNewReleaseGroup(), date);
				}
					
				ArrayList<ItemListItem> galleryItems = group.getItemListItems();
				for(FavoriteListItem favoriteItem : favoriteItemListItems.values()) {
					//Trim surrounding whitespace from the title
					String favoriteTitle = favoriteItem.getTitle().trim();
					
					//Check to see if the title is present
					for(ItemListItem itemListItem : galleryItems ) {
						// Example: a favorite titled " hero " trims to "hero" and matches both
						// "HERO #12" and "SUPERHERO ANNUAL #1". An item that matches two favorites
						// is added and published twice.
						if(itemListItem.getTitle().toUpperCase().contains(favoriteTitle.toUpperCase())) {
							itemListItems.add(itemListItem);
							publishProgress(itemListItem);
						}
					}
				}
			}
		}		
		
		return itemListItems;
	}

	/**
	 * Downloads the release page for the date by substituting it into the [DATE] slot of a URL
	 * template string resource. Each NewReleases_ div inside NewReleasesSections whose id is a
	 * comic group becomes a GroupListItem; other groups are skipped. Exceptions are only printed,
	 * so Results keeps whatever was added before a failure.
	 */
	private void fetchGroups(String date) {
		Results results = Results.getInstance();

		URL url = null;

		try {
			url = new URL(
					context.getString(R.string.url_previews_world_new_releases_by_date)
					.replace("[DATE]", date));

			Document doc = Jsoup.parse(url.openStream(), null, url.toString());

			Elements elementNewReleaseSections = doc
					.select("div[id=NewReleasesSections]");
			for (Element elementNewReleasesSection : elementNewReleaseSections) {
				// Get the divs whose id starts with "NewReleases_"
				Elements elementsTemp = elementNewReleasesSection
						.select("div[id^=" + ATTRIBUTE_NEW_RELEASES_PREFIX + "]");

				for (Element e : elementsTemp) {
					String id = e.attr(ATTRIBUTE_ID);

					if(!ComicBookGroupInfo.isComicGroup(id)) {
						continue;
					}
					
					// Parsing reads the group name and keeps the element that fetchItems later
					// searches for gallery items.
					NewReleaseGroup modelNewReleaseGroup = new NewReleaseGroup(
							e);
					
					// Make the group.
					GroupListItem groupListItem = new GroupListItem();
					groupListItem.setId(id);
					if (ComicBookGroupInfo.isComicGroup(id)) {
						groupListItem.setGroupType(GroupType.COMICS);
					} else {
						groupListItem.setGroupType(GroupType.OTHER);
					}
					groupListItem.setName(modelNewReleaseGroup.getName());
					groupListItem.setNewReleaseGroup(modelNewReleaseGroup);

					// Only add to the results; nothing is published from here.
					results.addGroup(date, groupListItem);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks nrGallery, then nrGalleryItems, then each nrGalleryItem under the stored group
	 * element. Every item becomes an ItemListItem tagged with the date, keeping the parsed gallery
	 * item for its image data. If any container is missing, nothing is added, the group stays
	 * empty, and it is parsed again the next time it is checked. selectFirst and select search all
	 * descendants, not only direct children.
	 */
	private void fetchItems(GroupListItem group, NewReleaseGroup newReleaseGroup, String date) {
		Element elementNrGallery = newReleaseGroup.getRootElement().selectFirst("div[class=nrGallery]");

		if(elementNrGallery != null) {
			Element elementNrGalleryItems = elementNrGallery.selectFirst("div[class=nrGalleryItems]");
			if(elementNrGalleryItems != null) {
				Elements elementsNrGalleryItem = elementNrGalleryItems.select("div[class=nrGalleryItem]");
				for(Element elementNrGalleryItem : elementsNrGalleryItem) {
					//Lets process the actual item.
					NewReleaseGalleryItem item = new NewReleaseGalleryItem(elementNrGalleryItem);
					
					//Now add it to our itemListItems that will live in our group.
					ItemListItem itemListItem = new ItemListItem();
					itemListItem.setDate(date);
					itemListItem.setCatalog(item.getCatalog());
					itemListItem.setPublisher(item.getPublisher());
					itemListItem.setTitle(item.getTitle());
					itemListItem.setCost(item.getCost());
					itemListItem.setNewReleaseGalleryItem(item);
					
					group.addItemListItem(itemListItem);
				}
			}			
		}
	}
	
	/**
	 * Runs on the UI thread for each published match. It copies the match's fields into a
	 * ResultListItem and inserts it, so stored results fill in while the scan continues.
	 */
	@Override
	protected void onProgressUpdate(ItemListItem... itemListItems) {
		for(ItemListItem listItem : itemListItems) {
			ResultListItem resultListItem = new ResultListItem();
			resultListItem.setDate(listItem.getDate());
			resultListItem.setCatalog(listItem.getCatalog());
			resultListItem.setPublisher(listItem.getPublisher());
			resultListItem.setTitle(listItem.getTitle());
			resultListItem.setCost(listItem.getCost());
			// getNewReleaseGalleryItemImage is null for an item without an image div; its thumbnail
			// and catalog page are then stored empty.
			NewReleaseGalleryItemImage image = listItem.getNewReleaseGalleryItem().getNewReleaseGalleryItemImage();
			resultListItem.setUrlThumbnail(image != null ? image.getUrlThumbnail() : "");
			resultListItem.setCatalogReference(image != null ? image.getCatalogReference() : "");
			
			daoResultsListItem.insertResultsListItem(resultListItem);
		}
	}
	
	/**
	 * An empty match list does nothing; a non-empty one gives one notification however many
	 * matches there are.
	 */
	@Override
	protected void onPostExecute(ArrayList<ItemListItem> itemListItems) {
		if (itemListItems.size() > 0) {
			// Create a notification and alert the user that something in their
			// favorites have been matched with the new releases for that week.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				// From API 26 on, a notification shows only through a channel, so the channel is
				// created first. Creating the same channel id again on later runs is allowed.
				CharSequence name = "MCSL_Channel";
				String description = "My Comics Shopping List Notification Channel";
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel channel = new NotificationChannel(
						SettingsConstants.NOTIFICATION_CHANNEL_ID, name,
						importance);
				channel.setDescription(description);

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.createNotificationChannel(channel);
			}

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context, SettingsConstants.NOTIFICATION_CHANNEL_ID);
			mBuilder.setSmallIcon(R.drawable.exclamation_mark_blue_icon);
			mBuilder.setContentTitle("MyComicsShoppingList - New Releases!");
			mBuilder.setContentText("Comics you subscribed to are coming! View now!");
			mBuilder.setPriority(Notification.PRIORITY_DEFAULT);

			Intent notificationIntent = new Intent(context,
					FavoritesActivity.class);
			// FavoritesActivity receives the extra TabToView with the value 1.
			notificationIntent.putExtra("TabToView", 1);

			// The stack places FavoritesActivity's declared parent activities under it, so
			// pressing Back after opening the notification goes up through them.
			TaskStackBuilder tsBuilder = TaskStackBuilder.create(context);
			tsBuilder.addParentStack(FavoritesActivity.class);
			tsBuilder.addNextIntent(notificationIntent);

			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, and its extras
			// are updated each time.
			PendingIntent backPendingIntent = tsBuilder.getPendingIntent(0,
					PendingIntent.FLAG_UPDATE_CURRENT);

			mBuilder.setContentIntent(backPendingIntent);
			mBuilder.setAutoCancel(true);

			// Assign an ID to the current notification and post it to the phone.
			int mNotificationId = (int) (System.currentTimeMillis() / 1000);
			// The id is the current time in seconds, so each run adds a new notification instead
			// of replacing the last one, unless two runs fall in the same second.
			NotificationManager mNotifyMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotifyMgr.notify(mNotificationId, mBuilder.build());

			// Play the tone.
			Uri notificationUri = Settings.System.DEFAULT_NOTIFICATION_URI;
			// create prepares the player synchronously, so start can be called right away.
			MediaPlayer mPlayer = MediaPlayer.create(context, notificationUri);
			// create returns null when no player can be made for the tone, e.g. it is set to none.
			if (mPlayer != null) {
				// The player is released once the tone has played.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						mediaPlayer.release();
					}
				});
				mPlayer.start();
			}
		}
	}
	
	/**
	 * Builds a map from group id to a map of title to favorite, covering enabled favorites only.
	 * The group id is derived from each favorite's publisher description. Two favorites with the
	 * same group and the exact same title collapse to the later one, while titles that differ only
	 * in case or spacing stay separate entries. The TreeMap keeps groups and titles sorted.
	 */
	private TreeMap<String, TreeMap<String, FavoriteListItem>> createSubscriptionMappings(FavoriteListItem[] favoriteListItems) {
		TreeMap<String, TreeMap<String, FavoriteListItem>> subscriptionMappings = new TreeMap<String, TreeMap<String, FavoriteListItem>>();
		
		for(FavoriteListItem favoriteItem : favoriteListItems) {
			if(favoriteItem.isEnabled()) {
				String id = ComicBookGroupInfo.getComicGroupIdFromDescription(favoriteItem.getPublisher());
				
				if(!subscriptionMappings.containsKey(id)) {
					subscriptionMappings.put(id, new TreeMap<String, FavoriteListItem>());
				}
				TreeMap<String, FavoriteListItem> titleMapping = subscriptionMappings.get(id);
				
				titleMapping.put(favoriteItem.getTitle(), favoriteItem);
			}
		}
		
		return subscriptionMappings;
	}

	/**
	 * Picks the Wednesday of the Sunday-to-Saturday week containing today and formats it as
	 * month/day/year without zero padding. MONTH is zero-based, hence the +1. Example: Friday the
	 * 5th of month 7 moves back two days to Wednesday the 3rd, giving 7/3/ followed by the year.
	 * add carries across month and year ends.
	 */
	private String determineDateToCheck() {
		Calendar calendar = Calendar.getInstance();
		
		// Move to the Wednesday of the current release week.
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
		case GregorianCalendar.SUNDAY:
			calendar.add(Calendar.DAY_OF_WEEK, 3);
			break;
		case GregorianCalendar.MONDAY:
			calendar.add(Calendar.DAY_OF_WEEK, 2);
			break;
		case GregorianCalendar.TUESDAY:
			calendar.add(Calendar.DAY_OF_WEEK, 1);
			break;
		case GregorianCalendar.WEDNESDAY:
			break;
		case GregorianCalendar.THURSDAY:
			calendar.add(Calendar.DAY_OF_WEEK, -1);
			break;
		case GregorianCalendar.FRIDAY:
			calendar.add(Calendar.DAY_OF_WEEK, -2);
			break;
		case GregorianCalendar.SATURDAY:
			calendar.add(Calendar.DAY_OF_WEEK, -3);
			break;
		}
		
		String date = (calendar.get(Calendar.MONTH) + 1) + "/"
				+ calendar.get(Calendar.DAY_OF_MONTH) + "/"
				+ calendar.get(Calendar.YEAR);
		
		return date;
	}
}
