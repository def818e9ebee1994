package com.elrino.mycomics.free.model;

import com.elrino.mycomics.free.constants.enums.GroupType;
import com.elrino.mycomics.free.scraper.previewsworld.model.NewReleaseGroup;

import java.util.ArrayList;

/**
 * One release group of a date. It keeps the parsed group and the items fetched from it, which
 * start empty.
 */
public class GroupListItem {

	private String id = null;
	private String name = null;
	private GroupType groupType = null;
	private NewReleaseGroup newReleaseGroup = null;
	private ArrayList<ItemListItem> itemListItems = new ArrayList<ItemListItem>();

	public GroupListItem() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public GroupType getGroupType() {
		return groupType;
	}

	public void setGroupType(GroupType groupType) {
		this.groupType = groupType;
	}

	public NewReleaseGroup getNewReleaseGroup() {
		return newReleaseGroup;
	}

	public void setNewReleaseGroup(NewReleaseGroup newReleaseGroup) {
		this.newReleaseGroup = newReleaseGroup;
	}

	/**
	 * The list itself, not a copy.
	 */
	public ArrayList<ItemListItem> getItemListItems() {
		return itemListItems;
	}

	public void addItemListItem(ItemListItem itemListItem) {
		this.itemListItems.add(itemListItem);
	}
}
