/*
 * Stand-in for the ad service's request, which is not served here: the interstitial stand-in
 * never loads, so the request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
