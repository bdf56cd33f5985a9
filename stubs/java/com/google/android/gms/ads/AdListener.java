/*
 * Stand-in for the ad service's listener, which is not served here: the interstitial stand-in
 * never loads, so neither callback is called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
