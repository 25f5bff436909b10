/*
 * Treats any MediaPlayer error like completion, logging the error code and running
 * onPlaybackFinished.
 */
package com.pelnozo.wearmaillib.service;

import android.media.MediaPlayer;
import android.util.Log;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final MusicService service;

    ErrorListener(MusicService service) {
        this.service = service;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Log.w(MusicService.TAG, "onError: " + what);
        service.onPlaybackFinished();
        // Returning true marks the error as handled, so the player does not also call the
        // completion listener.
        return true;
    }
}
