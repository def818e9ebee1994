/*
 * Stand-in for the mobile ads SDK's banner view (the SDK is not served here): a plain View that
 * takes a request and, as no ad can be fetched, tells its listener that none was loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		if (adListener != null) {
			// 3 is the SDK's "no fill" error code.
			adListener.onAdFailedToLoad(3);
		}
	}
}
