/*
 * Holds the group-name text view of one expandable-list group header, together with the position
 * it was last set to.
 */
package com.elrino.mycomics.free.viewholder;

import android.widget.TextView;

public class ExpListGroupViewHolder {
    private TextView txtViewGroupName = null;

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

    public TextView getTxtViewGroupName() {
        return txtViewGroupName;
    }

    public void setTxtViewGroupName(TextView txtViewGroupName) {
        this.txtViewGroupName = txtViewGroupName;
    }
}
