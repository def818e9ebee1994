/*
 * Holds the views of one favorites row, namely a background view and title and publisher text
 * views, along with the row's position. Each field is reached only through its own getter and
 * setter, with no other state.
 */
package com.elrino.mycomics.free.viewholder;

import android.view.View;
import android.widget.TextView;

public class FavoritesListItemViewHolder {
    /**
     * Starts at -1, below any list position, until setPositionIndex is called.
     */
    private int positionIndex = -1;

    /**
     * Typed as a plain View, so any kind of view can serve as the row background.
     */
    private View viewBackground = null;

    private TextView txtViewTitle = null;
    private TextView txtViewPublisher = null;

    public int getPositionIndex() {
        return positionIndex;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    public View getViewBackground() {
        return viewBackground;
    }

    public void setViewBackground(View viewBackground) {
        this.viewBackground = viewBackground;
    }

    public TextView getTxtViewTitle() {
        return txtViewTitle;
    }

    public void setTxtViewTitle(TextView txtViewTitle) {
        this.txtViewTitle = txtViewTitle;
    }

    public TextView getTxtViewPublisher() {
        return txtViewPublisher;
    }

    public void setTxtViewPublisher(TextView txtViewPublisher) {
        this.txtViewPublisher = txtViewPublisher;
    }
}
