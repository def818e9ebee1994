package com.elrino.mycomics.free.constants;

import com.elrino.mycomics.free.model.GroupListItem;
import com.elrino.mycomics.free.model.ItemListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Keeps the groups fetched for each release date, with their items, for the life of the process,
 * so a date or a group is fetched from the site only once.
 */
public class Results {
	private final HashMap<String, LinkedHashMap<String, GroupListItem>> groupsByDate = new HashMap<String, LinkedHashMap<String, GroupListItem>>();

	private static Results instance;

	public static synchronized Results getInstance() {
		if (instance == null) {
			instance = new Results();
		}

		return instance;
	}

	private Results() {
	}

	public synchronized void addGroup(String date, GroupListItem groupListItem) {
		LinkedHashMap<String, GroupListItem> groups = groupsByDate.get(date);
		if (groups == null) {
			groups = new LinkedHashMap<String, GroupListItem>();
			groupsByDate.put(date, groups);
		}
		groups.put(groupListItem.getId(), groupListItem);
	}

	/**
	 * Null when nothing was fetched for this date.
	 */
	public synchronized LinkedHashMap<String, GroupListItem> getGroupsByDate(String date) {
		return groupsByDate.get(date);
	}

	/**
	 * Null when the group is not known for this date.
	 */
	public synchronized ArrayList<ItemListItem> getItemsByGroupByDate(String date, String groupId) {
		LinkedHashMap<String, GroupListItem> groups = groupsByDate.get(date);
		if (groups == null || !groups.containsKey(groupId)) {
			return null;
		}
		return groups.get(groupId).getItemListItems();
	}
}
