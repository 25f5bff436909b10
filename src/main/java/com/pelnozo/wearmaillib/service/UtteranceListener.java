/*
 * Speech progress callback for API 15 and later. A finished or a failed utterance runs
 * onPlaybackFinished, so volume is restored and queued speech alerts start; start events are
 * ignored.
 */
package com.pelnozo.wearmaillib.service;

import android.speech.tts.UtteranceProgressListener;

class UtteranceListener extends UtteranceProgressListener {

    final MusicService service;

    UtteranceListener(MusicService service) {
        this.service = service;
    }

    @Override
    public void onDone(String s) {
        service.onPlaybackFinished();
    }

    @Override
    public void onError(String s) {
        service.onPlaybackFinished();
    }

    @Override
    public void onStart(String s) {
    }
}
