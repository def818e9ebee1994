/*
 * Holds the views of one shopping-list row, along with the row's position: an image view, and text
 * views for title, publisher, date, cost and quantity. Each field has its own getter and setter,
 * with no checks or derived values.
 */
package com.elrino.mycomics.free.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class ShoppingListItemViewHolder {
    /**
     * -1 until setPositionIndex is called, a value no list position takes.
     */
    private int positionIndex = -1;

    /**
     * Returned by getImage; the pairing setter is setImage, without the img prefix.
     */
    private ImageView imgImage = null;
    private TextView txtTitle = null;
    private TextView txtPublisher = null;
    private TextView txtDate = null;
    /**
     * Cost and quantity get separate views, so each can be updated without touching the other.
     */
    private TextView txtCost = null;
    private TextView txtQuantity = null;

    public int getPositionIndex() {
        return positionIndex;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    public ImageView getImage() {
        return imgImage;
    }

    /**
     * Stores the image view that getImage returns.
     */
    public void setImage(ImageView imgImage) {
        this.imgImage = imgImage;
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
     * Returns the date view stored by setTxtDate, or null if none was set.
     */
    public TextView getTxtDate() {
        return txtDate;
    }

    public void setTxtDate(TextView txtDate) {
        this.txtDate = txtDate;
    }

    public TextView getTxtCost() {
        return txtCost;
    }

    public void setTxtCost(TextView txtCost) {
        this.txtCost = txtCost;
    }

    public TextView getTxtQuantity() {
        return txtQuantity;
    }

    public void setTxtQuantity(TextView txtQuantity) {
        this.txtQuantity = txtQuantity;
    }
}
