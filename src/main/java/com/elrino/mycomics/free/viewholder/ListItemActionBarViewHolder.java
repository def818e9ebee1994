/*
 * Holds the three action icons shown in a row's action bar, one each for favorite, wish list and
 * shopping list, along with the row's position. Each icon is stored and read separately through
 * its own getter and setter, and the class keeps no other state.
 */
package com.elrino.mycomics.free.viewholder;

import android.widget.ImageView;

public class ListItemActionBarViewHolder {
    /**
     * -1 until setPositionIndex is called, a value no list position takes.
     */
    private int positionIndex = -1;

    /**
     * Each icon reference is stored on its own, so any of them can be left null while the others
     * are set.
     */
    private ImageView imgViewFavoriteItem = null;
    private ImageView imgViewWishListItem = null;
    private ImageView imgViewShoppingListItem = null;

    public int getPositionIndex() {
        return positionIndex;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    public ImageView getImgViewFavoriteItem() {
        return imgViewFavoriteItem;
    }

    public void setImgViewFavoriteItem(ImageView imgViewFavoriteItem) {
        this.imgViewFavoriteItem = imgViewFavoriteItem;
    }

    public ImageView getImgViewWishListItem() {
        return imgViewWishListItem;
    }

    public void setImgViewWishListItem(ImageView imgViewWishListItem) {
        this.imgViewWishListItem = imgViewWishListItem;
    }

    public ImageView getImgViewShoppingListItem() {
        return imgViewShoppingListItem;
    }

    public void setImgViewShoppingListItem(ImageView imgViewShoppingListItem) {
        this.imgViewShoppingListItem = imgViewShoppingListItem;
    }
}
