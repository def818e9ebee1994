package com.elrino.mycomics.free.model;

/**
 * One row of favorite_list_items: a series title of a publisher, and whether it is checked.
 */
public class FavoriteListItem {

	private long id = -1;
	private String title = null;
	private String publisher = null;
	private boolean enabled = false;

	public FavoriteListItem() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
