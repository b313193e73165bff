/*
 * Finds the device position two ways at once. startLocating starts a LocationThread and a
 * LocationRunnable that polls the last known location. startLocationUpdates registers
 * LocationUpdateListener on the network and gps providers. Each fix goes into the static
 * lastLocation and is saved to preferences by saveLocation, which uses the static context set by
 * the constructor, so a helper must be constructed first. attempts, locationReceived, looper and
 * locationThread are package-visible state shared with those classes.
 */
package com.brinetec.android.plugin.c;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.brinetec.android.plugin.b.LocationPrefs;

public final class LocationHelper {
	Handler handler;
	private LocationUpdateListener gpsListener;
	int attempts;
	Looper looper;
	volatile boolean locationReceived;
	LocationThread locationThread;
	private LocationUpdateListener networkListener;
	LocationManager locationManager;
	/**
	 * Static, so saveLocation can use it without an instance; the last constructed helper's
	 * context wins.
	 */
	private static Context context;
	static Position lastLocation;

	public LocationHelper(Context ctx, Handler h) {
		context = ctx;
		handler = h;
		// 初始化LocationManager
		locationManager = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Stores latitude and longitude as strings under brinetecLat and brinetecLon.
	 */
	public static void saveLocation(Position location) {
		// 用户定位信息存储
		PrefsWriter.putString(context, LocationPrefs.fileName(), "brinetecLat", location.latitude+"");
		PrefsWriter.putString(context, LocationPrefs.fileName(), "brinetecLon", location.longitude+"");
	}

	final boolean isGpsEnabled() {
		return locationManager.isProviderEnabled("gps");
	}

	/**
	 * Each enabled provider gets its own listener, asking for at most one update per 1000 ms or
	 * per 1 m moved. Callbacks run on looper, which must be assigned before this call.
	 */
	public final void startLocationUpdates() {
		if (locationManager.isProviderEnabled("network")) {
			networkListener = new LocationUpdateListener(this);
			locationManager.requestLocationUpdates("network", 1000L, 1.0F,
					networkListener, looper);
		}
		if (isGpsEnabled()) {
			gpsListener = new LocationUpdateListener(this);
			locationManager.requestLocationUpdates("gps", 1000L, 1.0F,
					gpsListener, looper);
		}
	}

	/**
	 * Fields are nulled after removal, so a second call is a no-op. It is called on the first fix.
	 */
	public final void stopLocationUpdates() {
		if (gpsListener != null) {
			locationManager.removeUpdates(gpsListener);
			gpsListener = null;
		}
		if (networkListener != null) {
			locationManager.removeUpdates(networkListener);
			networkListener = null;
		}
	}

	public final void startLocating() {
		if (locationThread != null)
			locationThread = null;
		// locationThread is assigned before LocationRunnable starts, because the runnable and the
		// listener both lock on it.
		locationThread = new LocationThread(this);
		locationThread.start();
		new Thread(new LocationRunnable(this)).start();
	}
}
