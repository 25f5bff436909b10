/*
 * Adapts incoming IPlayer calls to MusicService. play and speak go to the busy-marking playSound
 * and playSpeech, stop goes to stopCurrent, isPlaying passes straight through, and setEnabled sets
 * whether playAlertNow may sound alerts.
 */
package com.pelnozo.wearmaillib.service;

class MusicServiceBinder extends IPlayer.PlayerStub {
    final MusicService service;

    MusicServiceBinder(MusicService service) {
        this.service = service;
    }

    @Override
    public void play(String path, int type, boolean forceAudible) {
        service.playSound(path, type, forceAudible);
    }

    @Override
    public void speak(String phrase) {
        service.playSpeech(phrase);
    }

    @Override
    public void stop() {
        service.stopCurrent();
    }

    @Override
    public boolean isPlaying() {
        return service.isPlaying();
    }

    @Override
    public void setEnabled(boolean isHeaded) {
        service.setSoundEnabled(isHeaded);
    }
}
