/*
 * Wraps one private preferences file holding the session id and a used flag for each red packet.
 * Each getInstance call builds a new wrapper, yet every wrapper uses that same file, so a value
 * set through one is seen by the rest.
 */
package com.app.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.YYApplication;

/**
 * The app's stored settings: the session that sign-in keeps, and the red packets already used.
 */
public class YYPreferences {

    private final SharedPreferences preferences;

    private YYPreferences(Context context) {
        preferences = context.getSharedPreferences("yy_preferences", Context.MODE_PRIVATE);
    }

    public static YYPreferences getInstance() {
        return getInstance(YYApplication.getInstance());
    }

    public static YYPreferences getInstance(Context context) {
        return new YYPreferences(context);
    }

    public String getSessionId() {
        return preferences.getString("session_id", "");
    }

    public void setSessionId(String sessionId) {
        preferences.edit().putString("session_id", sessionId).apply();
    }

    public boolean isRedPacketUse(String uuid) {
        // Each packet has its own key, its uuid after "red_packet_"; a packet never marked reads
        // false.
        return preferences.getBoolean("red_packet_" + uuid, false);
    }

    public void setRedPacketUse(String uuid, boolean use) {
        preferences.edit().putBoolean("red_packet_" + uuid, use).apply();
    }
}
