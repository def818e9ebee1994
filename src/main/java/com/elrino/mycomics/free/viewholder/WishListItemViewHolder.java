/*
 * Holds the views of one wish-list row: a front image, three separate watch-indicator image views,
 * and text views for date, title, publisher and cost. The row's position is stored too. Each field
 * is read and written only through its own getter and setter, and the class keeps no other state.
 */
package com.elrino.mycomics.free.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class WishListItemViewHolder {
    /**
     * -1 until setPositionIndex is called, a value no list position takes.
     */
    private int positionIndex = -1;

    private ImageView imgVwFrontImage = null;
    /**
     * The three watch-indicator views are held independently, so one can be set or shown without
     * affecting the other two.
     */
    private ImageView imgVwWatchingStore = null;
    private ImageView imgVwWatchingAmazon = null;
    private ImageView imgVwWatchingEbay = null;

    /**
     * Date, title, publisher and cost views are stored separately from the image views and default
     * to null until their setters run.
     */
    private TextView txtDate = null;
    private TextView txtTitle = null;
    private TextView txtPublisher = null;
    private TextView txtCost = null;

    public int getPositionIndex() {
        return positionIndex;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    /**
     * Returns the front image view, or null if setImgVwFrontImage was never called.
     */
    public ImageView getImgVwFrontImage() {
        return imgVwFrontImage;
    }

    public void setImgVwFrontImage(ImageView imgVwFrontImage) {
        this.imgVwFrontImage = imgVwFrontImage;
    }

    public ImageView getImgVwWatchingStore() {
        return imgVwWatchingStore;
    }

    public void setImgVwWatchingStore(ImageView imgVwWatchingStore) {
        this.imgVwWatchingStore = imgVwWatchingStore;
    }

    public ImageView getImgVwWatchingAmazon() {
        return imgVwWatchingAmazon;
    }

    public void setImgVwWatchingAmazon(ImageView imgVwWatchingAmazon) {
        this.imgVwWatchingAmazon = imgVwWatchingAmazon;
    }

    public ImageView getImgVwWatchingEbay() {
        return imgVwWatchingEbay;
    }

    public void setImgVwWatchingEbay(ImageView imgVwWatchingEbay) {
        this.imgVwWatchingEbay = imgVwWatchingEbay;
    }

    public TextView getTxtDate() {
        return txtDate;
    }

    public void setTxtDate(TextView txtDate) {
        this.txtDate = txtDate;
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }

    public void setTxtTitle(TextView txtTitle) {
        this.txtTitle = txtTitle;
    }

    public TextView getTxtPublisher() {
        return txtPublisher;
    }

    public void setTxtPublisher(TextView txtPublisher) {
        this.txtPublisher = txtPublisher;
    }

    /**
     * Returns the cost view stored by setTxtCost, or null if it was never set.
     */
    public TextView getTxtCost() {
        return txtCost;
    }

    public void setTxtCost(TextView txtCost) {
        this.txtCost = txtCost;
    }
}
