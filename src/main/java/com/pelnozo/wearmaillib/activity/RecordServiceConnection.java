/*
 * Links RecordSoundActivity to the player service. On connect, it wraps the binder with
 * IPlayer.PlayerStub.asInterface and stores it in the activity's service field; on disconnect, it
 * sets that field to null, so code using service must handle null.
 */
package com.pelnozo.wearmaillib.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelnozo.wearmaillib.service.IPlayer;

class RecordServiceConnection implements ServiceConnection{
	final RecordSoundActivity recordActivity;

	RecordServiceConnection(RecordSoundActivity activity){
		recordActivity = activity;
	}

	@Override public void onServiceConnected(ComponentName className, IBinder service) {
    	recordActivity.service = IPlayer.PlayerStub.asInterface(service);
    }
    
    @Override public void onServiceDisconnected(ComponentName className) {
    	recordActivity.service = null;
    }
}
