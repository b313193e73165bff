package com.brinetec.android.plugin.b;

public final class c {

    /**
     * The name of the preferences file that holds the saved location.
     */
    public static String e() {
        return "brinetec_location";
    }
}
