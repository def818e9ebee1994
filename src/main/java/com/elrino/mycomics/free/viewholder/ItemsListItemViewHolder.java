/*
 * Holds the views of one release-item row: a date, the front image, a catalog reference, the
 * title, the cost and an add button, along with the row's position. The setter and getter names do
 * not always match. setDate pairs with getTxtDate, and setImage with getImage, which reads
 * imgImage. Every other field has a setter and getter named after it.
 */
package com.elrino.mycomics.free.viewholder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemsListItemViewHolder {
    private TextView txtDate = null;
    private ImageView imgImage = null;           //This is the front image.
    private TextView txtCatalogReference = null;
    private TextView txtTitle = null;
    private TextView txtCost = null;
    /**
     * Typed as a Button rather than a plain View, so callers get the button's own methods without
     * a cast.
     */
    private Button btnAddItem = null;

    /**
     * -1 until setPositionIndex is called, a value no list position takes.
     */
    private int positionIndex = -1;

    public int getPositionIndex() {
        return positionIndex;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    public TextView getTxtDate() {
        return txtDate;
    }

    /**
     * Stores the view that getTxtDate returns.
     */
    public void setDate(TextView date) {
        this.txtDate = date;
    }

    public ImageView getImage() {
        return imgImage;
    }

    /**
     * Stores imgImage, the front image view that getImage returns.
     */
    public void setImage(ImageView image) {
        this.imgImage = image;
    }

    public TextView getTxtCatalogReference() {
        return txtCatalogReference;
    }

    public void setTxtCatalogReference(TextView catalogReference) {
        this.txtCatalogReference = catalogReference;
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }

    public void setTxtTitle(TextView title) {
        this.txtTitle = title;
    }

    public TextView getTxtCost() {
        return txtCost;
    }

    public void setTxtCost(TextView cost) {
        this.txtCost = cost;
    }

    public Button getBtnAddItem() {
        return btnAddItem;
    }

    public void setBtnAddItem(Button btnAddItem) {
        this.btnAddItem = btnAddItem;
    }
}
