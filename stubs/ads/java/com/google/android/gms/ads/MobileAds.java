/*
 * Stand-in for the mobile ads SDK's start-up call (the SDK is not served here): there is no ad
 * service to reach, so initializing does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	private MobileAds() {
	}

	public static void initialize(Context context, String applicationCode) {
	}
}
