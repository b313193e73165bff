/*
 * Gathers the MediaPlayer listeners the voice player needs into one type, so one object takes all
 * of those events and the reset call.
 */
package com.yy.listener;

import android.media.MediaPlayer;

/**
 * Listens to the voice player: the MediaPlayer's own events, and rebackDefaultStatus() when the
 * player's screen stops playing on its own (it pauses).
 */
public interface PlayEventListener extends MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    void rebackDefaultStatus();
}
