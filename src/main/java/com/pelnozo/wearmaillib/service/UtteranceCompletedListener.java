/*
 * Completion callback for speech before API 15, routing the end of an utterance to
 * onPlaybackFinished.
 */
package com.pelnozo.wearmaillib.service;

import android.speech.tts.TextToSpeech;

class UtteranceCompletedListener implements TextToSpeech.OnUtteranceCompletedListener {

    final MusicService service;

    UtteranceCompletedListener(MusicService service) {
        this.service = service;
    }

    @Override
    public void onUtteranceCompleted(String s) {
        service.onPlaybackFinished();
    }
}
