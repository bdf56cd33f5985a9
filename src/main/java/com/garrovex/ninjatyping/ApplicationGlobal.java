package com.garrovex.ninjatyping;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class ApplicationGlobal extends Application {
	private static ApplicationGlobal singleton; 
	
	
	public static final String TAG_APP = "GLOBAL_CLASS";	
    
	private static final String PROPERTY_ID = "UA-00000000-0";

	// Enum used to identify the tracker that needs to be used for tracking.
	public enum TrackerName {
		APP_TRACKER,  GLOBAL_TRACKER,  ECOMMERCE_TRACKER, }

	public static int GENERAL_TRACKER = 0;
	public int prova = 0;

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public void onCreate() {
		super.onCreate();
		singleton = this; // inizializzo il singleton con l'oggetto corrente.
		Log.i(TAG_APP,"onCreate");
	};
		
	
	public static ApplicationGlobal getInstance(){ //Metodo per prendere il singleton
		if(singleton==null){
			singleton = new ApplicationGlobal();
		}
		return singleton;
	}
	
	
	/**
	 * Trackers are created lazily, one per TrackerName, and cached in mTrackers. The method is
	 * synchronized so two threads asking for the same id at once cannot both build a tracker.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
		Tracker t = null;
		Log.i(TAG_APP,"dammi tracker");
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);


			if (trackerId == TrackerName.APP_TRACKER) { 
				// Questo tracker traccia solo l'applicazione
				t = analytics.newTracker(PROPERTY_ID);
				
				
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) { 
				// Questo tracker traccia tutto
				t = analytics.newTracker(R.xml.global_tracker);
			} else {
				// Any id other than the two above, including null, gets the ecommerce
				// configuration.
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}

			mTrackers.put(trackerId, t);
		}
		// Always returns the cached instance, so repeated calls with the same id give the same
		// Tracker.
		return mTrackers.get(trackerId);
	}

}
