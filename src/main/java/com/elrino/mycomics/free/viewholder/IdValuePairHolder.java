/*
 * Holds a pair of text views for one row, one for an identifier and one for its value, along with
 * the row's position.
 */
package com.elrino.mycomics.free.viewholder;

import android.widget.TextView;

public class IdValuePairHolder {
    private TextView txtVwIdentifier = null;
    private TextView txtVwValue = null;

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

    public TextView getTxtVwIdentifier() {
        return txtVwIdentifier;
    }

    public void setTxtVwIdentifier(TextView txtVwIdentifier) {
        this.txtVwIdentifier = txtVwIdentifier;
    }

    public TextView getTxtVwValue() {
        return txtVwValue;
    }

    public void setTxtVwValue(TextView txtVwValue) {
        this.txtVwValue = txtVwValue;
    }
}
