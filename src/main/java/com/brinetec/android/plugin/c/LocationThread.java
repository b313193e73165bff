/*
 * Prepares a Looper on this thread and stores it in the helper before asking for location updates,
 * so it is already set when they start; loop then blocks this thread until that looper quits.
 */
package com.brinetec.android.plugin.c;

import android.os.Looper;

/**
 * The listener thread: its Looper runs the provider updates until the first fix quits it.
 */
final class LocationThread extends Thread {

    private final LocationHelper helper;

    LocationThread(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        Looper.prepare();
        helper.looper = Looper.myLooper();
        helper.startLocationUpdates();
        Looper.loop();
    }
}
