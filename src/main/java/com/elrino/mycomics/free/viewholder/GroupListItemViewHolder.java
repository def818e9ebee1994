/*
 * Holds the group-name text view and the folder image view of one group row, along with its
 * position. Nothing here ties the two views together beyond being stored side by side.
 */
package com.elrino.mycomics.free.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class GroupListItemViewHolder {
    private TextView textViewGroupName = null;

    private ImageView imageViewFolder = null;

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

    /**
     * Stores the folder icon view returned by getImageViewFolder.
     */
    public void setImageViewFolder(ImageView imageViewFolder) {
        this.imageViewFolder = imageViewFolder;
    }

    public ImageView getImageViewFolder() {
        return imageViewFolder;
    }

    public TextView getTextViewGroupName() {
        return textViewGroupName;
    }

    public void setTextViewGroupName(TextView textViewGroupName) {
        this.textViewGroupName = textViewGroupName;
    }
}
