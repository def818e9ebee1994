/*
 * Stand-in for the mobile ads SDK's ad request and its builder (the SDK is not served here).
 */
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
