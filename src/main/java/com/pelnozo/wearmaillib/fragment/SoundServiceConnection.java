/*
 * Connects to the player service and stores its IPlayer interface, obtained through the stub's
 * asInterface, in the chooser fragment's service field, and sets that field back to null when the
 * connection drops, so the fragment can check for null before calling.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelnozo.wearmaillib.service.IPlayer;

class SoundServiceConnection implements ServiceConnection {

	final ChooseSoundFragment fragment;

	SoundServiceConnection(ChooseSoundFragment chooseSoundFragment) {
		fragment = chooseSoundFragment;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		fragment.service = IPlayer.PlayerStub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		fragment.service = null;
	}
}
