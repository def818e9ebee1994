/*
 * Scrapes the group list for one date from the page at the first URL. Every NewReleases_ group
 * goes into the shared Results under that date, but the adapter shows only groups matching the
 * filter: comic groups for the comics spinner label, and the rest for the other label. Groups
 * reach the adapter one at a time through publishProgress, so the list fills while parsing
 * continues in the background. doInBackground always returns null, and onPostExecute does nothing.
 */
package com.elrino.mycomics.free.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.adapter.array.GroupListArrayAdapter;
import com.elrino.mycomics.free.constants.ComicBookGroupInfo;
import com.elrino.mycomics.free.constants.Results;
import com.elrino.mycomics.free.constants.enums.GroupType;
import com.elrino.mycomics.free.model.GroupListItem;
import com.elrino.mycomics.free.scraper.previewsworld.model.NewReleaseGroup;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FetchGroupsAsyncTask extends
		AsyncTask<URL, GroupListItem, ArrayList<GroupListItem>> {
	public static final String ATTRIBUTE_NEW_RELEASES_PREFIX = "NewReleases_";
	public static final String ATTRIBUTE_ID = "id";
	public static final String ATTRIBUTE_CLASS = "class";

	private Context context = null;
	private GroupListArrayAdapter groupListArrayAdapter = null;
	private Results results = null;
	
	private String groupFilter = null;
	private String date = null;

	public FetchGroupsAsyncTask(Context context,
			GroupListArrayAdapter groupListArrayAdapter, String groupFilter, String date) {

		// The shared Results instance is fetched once and used from the background thread.
		results = Results.getInstance();

		this.context = context;
		this.groupListArrayAdapter = groupListArrayAdapter;
		this.groupFilter = groupFilter;
		this.date = date;
	}

	@Override
	protected ArrayList<GroupListItem> doInBackground(URL... urls) {
		try {
			Document doc = Jsoup
					.parse(urls[0].openStream(), null, urls[0].toString());

			Elements elementNewReleaseSections = doc
					.select("div[id=NewReleasesSections]");
			for (Element elementNewReleasesSection : elementNewReleaseSections) {
				// Get the divs whose id starts with "NewReleases_"
				Elements elementsTemp = elementNewReleasesSection
						.select("div[id^=" + ATTRIBUTE_NEW_RELEASES_PREFIX + "]");

				for (Element e : elementsTemp) {
					String id = e.attr(ATTRIBUTE_ID);
					// Only groups matching the selected filter are shown.
					boolean publishProgress = false;
					// Labels are compared ignoring case. Example: with the comics label as filter,
					// a comic id is shown and a non-comic id is not. A filter matching neither
					// label shows nothing, yet every group is still stored.
					if (ComicBookGroupInfo.isComicGroup(id)
							&& groupFilter
									.equalsIgnoreCase(context
											.getString(R.string.spinner_groups_comics))) {
						publishProgress = true;
					} else if (!ComicBookGroupInfo.isComicGroup(id)
							&& groupFilter
									.equalsIgnoreCase(context
											.getString(R.string.spinner_groups_other))) {
						publishProgress = true;

					}

					// Parsing reads the group name and keeps the element for later item parsing.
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

					// Every group goes into the results, whatever the filter.
					results.addGroup(date, groupListItem);
					
					if(publishProgress) {
						publishProgress(groupListItem);
					}
				}
			}
		} catch (MalformedURLException e) {
			// A failure stops the scan, but groups already stored or published stay in place.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(GroupListItem... groupListItem) {
		// Runs on the UI thread, so the adapter can be changed here.
		groupListArrayAdapter.addAll(groupListItem);
		
		groupListArrayAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPostExecute(ArrayList<GroupListItem> groupListItems) {
	}
}
