package com.brinetec.android.plugin.c;

import android.os.Looper;

/**
 * The listener thread: its Looper runs the provider updates until the first fix quits it.
 */
final class e extends Thread {

    private final LocationHelper helper;

    e(LocationHelper helper, byte unused) {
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
