package com.brinetec.android.plugin.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.brinetec.android.plugin.b.LocationPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    private final AtomicReference<JSONObject> posted = new AtomicReference<JSONObject>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            posted.set((JSONObject) msg.obj);
        }
    };

    private static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private SharedPreferences saved() {
        return context.getSharedPreferences(LocationPrefs.fileName(), Context.MODE_PRIVATE);
    }

    @Test
    public void theFirstFixIsSavedAndPosted() throws Exception {
        new LocationHelper(context, handler).startLocating();
        Location fix = location(31.23, 121.47);
        for (int i = 0; i < 500 && posted.get() == null; i++) {
            shadowOf(locationManager).simulateLocation(fix);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject json = posted.get();
        assertEquals(0, json.getInt("errCode"));
        assertEquals("", json.getString("errMsg"));
        assertEquals(31.23, json.getDouble("lat"), 0);
        assertEquals(121.47, json.getDouble("lng"), 0);
        assertEquals("31.23", saved().getString("brinetecLat", null));
        assertEquals("121.47", saved().getString("brinetecLon", null));
    }

    @Test
    public void withoutAFixTheLastKnownLocationIsSavedAndNothingPosted() throws Exception {
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(39.9, 116.4));
        new LocationHelper(context, handler).startLocating();
        for (int i = 0; i < 500 && saved().getString("brinetecLon", null) == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("39.9", saved().getString("brinetecLat", null));
        assertEquals("116.4", saved().getString("brinetecLon", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(posted.get());
    }
}
