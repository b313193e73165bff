/*
 * Writes one string into a named private preferences file; apply updates memory at once and writes
 * to disk in the background.
 */
package com.brinetec.android.plugin.c;

import android.content.Context;

final class PrefsWriter {

    /**
     * Writes one string into the preferences file prefsName.
     */
    static void putString(Context context, String prefsName, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
