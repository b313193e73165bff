/*
 * Gives the one name under which the location preferences are stored.
 */
package com.brinetec.android.plugin.b;

public final class LocationPrefs {

    /**
     * The name of the preferences file that holds the saved location.
     */
    public static String fileName() {
        return "brinetec_location";
    }
}
