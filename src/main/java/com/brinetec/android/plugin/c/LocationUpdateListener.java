/*
 * Handles a provider's location fix. It stops further updates, stores the fix in
 * LocationHelper.lastLocation and preferences, and sends the handler a message with what 0 holding
 * JSON with errCode 0, lat and lng. It then quits the helper's looper and notifies any thread
 * waiting on locationThread. Any exception instead sends errCode 1 with zero coordinates. Provider
 * status callbacks are ignored.
 */
package com.brinetec.android.plugin.c;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

final class LocationUpdateListener
  implements LocationListener
{
  final LocationHelper helper;

  LocationUpdateListener(LocationHelper helper)
  {
    this.helper = helper;
  }

  public final void onLocationChanged(Location location)
  {
    // Unregisters both the gps and network listeners at the first fix, whichever provider
    // delivered it.
    this.helper.stopLocationUpdates();
    JSONObject json;
    try
    {
      // Shares the lock with LocationRunnable; setting locationReceived under it makes the polling
      // path skip its own save.
      synchronized (this.helper.locationThread)
      {
        this.helper.locationReceived = true;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        LocationHelper.lastLocation = new Position();
        LocationHelper.lastLocation.latitude = latitude;
        LocationHelper.lastLocation.longitude = longitude;
        LocationHelper.saveLocation(LocationHelper.lastLocation);

        json = new JSONObject();
        json.put("errCode", 0);
        json.put("errMsg", "");
        json.put("lng", longitude);
        json.put("lat", latitude);

        Message msg = new Message();
        msg.obj = json;
        msg.what = 0;
        if (helper.handler!=null)
      	  helper.handler.sendMessage(msg);

        // notify must run while holding locationThread's monitor, which this synchronized block
        // provides; outside it, Java throws IllegalMonitorStateException.
        this.helper.looper.quit();
        this.helper.locationThread.notify();
      }
    }
    catch (Exception ex)
    {
      // The error message uses the same keys and what value as success, so receivers tell the two
      // apart only by errCode.
      json = new JSONObject();
      try {
		json.put("errCode", 1);
		json.put("errMsg", "定位出错");
		json.put("lng", 0);
		json.put("lat", 0);
		json.put("adress", "''");
	} catch (JSONException e1) {
		e1.printStackTrace();
	}
      Message msg = new Message();
      msg.obj = json;
      msg.what = 0;
      if (helper.handler!=null)
    	  helper.handler.sendMessage(msg);
      ex.printStackTrace();
    }
  }

  public final void onProviderDisabled(String provider)
  {
  }

  public final void onProviderEnabled(String provider)
  {
  }

  public final void onStatusChanged(String provider, int status, Bundle extras)
  {
  }
}
