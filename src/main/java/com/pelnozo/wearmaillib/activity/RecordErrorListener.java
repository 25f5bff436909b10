/*
 * On a MediaRecorder error, calls setEnabled(true) on RecordSoundActivity's bound player service;
 * a RemoteException from that call is only logged.
 */
package com.pelnozo.wearmaillib.activity;

import android.media.MediaRecorder;
import android.os.RemoteException;

class RecordErrorListener implements MediaRecorder.OnErrorListener{
	final RecordSoundActivity recordActivity;

	RecordErrorListener(RecordSoundActivity activity){
		recordActivity = activity;
	}

	@Override public void onError(MediaRecorder mr, int what, int extra) {
		try {
			recordActivity.service.setEnabled(true);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
