package com.elrino.mycomics.free.managers;

import com.elrino.mycomics.free.model.WishListItem;

/**
 * Holds the wish list item last tapped in the wish list, with its image encoded as PNG bytes. The
 * item is null until one is tapped.
 */
public class SelectedWishListItemManager {
    private WishListItem wishListItem = null;
    private byte[] imageBytes = null;

    private static SelectedWishListItemManager instance;

    /**
     * Created lazily on first call.
     */
    public static SelectedWishListItemManager getInstance() {
        if (instance == null) {
            instance = new SelectedWishListItemManager();
        }

        return instance;
    }

    private SelectedWishListItemManager() {
    }

    /**
     * Replaces the selected item and its image bytes together.
     */
    public void updateSelectedWishListItem(WishListItem wishListItem, byte[] imageBytes) {
        this.wishListItem = wishListItem;
        this.imageBytes = imageBytes;
    }

    public WishListItem getWishListItem() {
        return wishListItem;
    }
}
