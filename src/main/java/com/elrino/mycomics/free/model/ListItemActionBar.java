package com.elrino.mycomics.free.model;

/**
 * Row ids of the favorite and wish list entries made from one item. -1 means no such row.
 */
public class ListItemActionBar {

	private long favoriteItemId = -1;
	private long wishListItemId = -1;

	public ListItemActionBar() {
	}

	public long getFavoriteItemId() {
		return favoriteItemId;
	}

	public void setFavoriteItemId(long favoriteItemId) {
		this.favoriteItemId = favoriteItemId;
	}

	public long getWishListItemId() {
		return wishListItemId;
	}

	public void setWishListItemId(long wishListItemId) {
		this.wishListItemId = wishListItemId;
	}
}
