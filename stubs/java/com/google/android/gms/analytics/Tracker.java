/*
 * Stand-in for the analytics service's tracker, which is not served here: it records nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {
}
