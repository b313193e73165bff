package com.brinetec.android.plugin.c;

import android.location.Criteria;
import android.location.Location;

final class LocationRunnable
  implements Runnable
{
  final LocationHelper helper;

  LocationRunnable(LocationHelper helper)
  {
    this.helper = helper;
  }

  public final void run()
  {
    Criteria criteria = new Criteria();
    criteria.setAccuracy(Criteria.ACCURACY_FINE);
    criteria.setAltitudeRequired(false);
    criteria.setBearingRequired(false);
    criteria.setCostAllowed(true);
    criteria.setPowerRequirement(Criteria.POWER_LOW);
    String provider = this.helper.locationManager.getBestProvider(criteria, true);
    // Falls back to gps when nothing matches, and gps wins whenever it is enabled.
    if (provider == null)
      provider = "gps";
    if ((provider != null) && this.helper.isGpsEnabled())
      provider = "gps";
    // Poll the last known location until one is available or the attempt limit is reached
    Location location = null;
    // At most 1000 tries, 10 ms apart, so at least about 10 s before giving up.
    while ((location == null) && (this.helper.attempts < 1000))
    {
      location = this.helper.locationManager.getLastKnownLocation(provider);
      this.helper.attempts += 1;
      try
      {
        Thread.sleep(10L);
      }
      catch (InterruptedException ex)
      {
        ex.printStackTrace();
      }
    }
    // Skipped once the listener has already delivered a fix; checked and saved under the listener's
    // lock, so a fix cannot arrive in between. This path only saves and never posts to the handler.
    synchronized (this.helper.locationThread)
    {
      if ((location != null) && (!this.helper.locationReceived))
      {
        LocationHelper.lastLocation = new Position();
        LocationHelper.lastLocation.longitude = location.getLongitude();
        LocationHelper.lastLocation.latitude = location.getLatitude();
        LocationHelper.saveLocation(LocationHelper.lastLocation);
      }
    }
  }
}
