/*
 * Stand-in for the mobile ads SDK's listener of banner events (the SDK is not served here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdOpened() {
	}

	public void onAdClicked() {
	}

	public void onAdLoaded() {
	}
}
