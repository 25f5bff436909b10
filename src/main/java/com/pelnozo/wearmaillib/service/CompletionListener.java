/*
 * Relays a MediaPlayer's end-of-media event to MusicService.onPlaybackFinished, which releases the
 * player, restores volume and starts any queued alert.
 */
package com.pelnozo.wearmaillib.service;

import android.media.MediaPlayer;
import android.util.Log;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final MusicService service;

    CompletionListener(MusicService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        Log.i(MusicService.TAG, "onCompletion");
        service.onPlaybackFinished();
    }
}
