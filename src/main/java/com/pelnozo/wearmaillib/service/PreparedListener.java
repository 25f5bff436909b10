/*
 * Listener for the MediaPlayer prepared event, which playFile attaches after its blocking prepare
 * call.
 */
package com.pelnozo.wearmaillib.service;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final MusicService service;

    PreparedListener(MusicService service) {
        this.service = service;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
    }
}
