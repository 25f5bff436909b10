/*
 * Service connection for TtsSettingsFragment. On connect it wraps the binder as an IPlayer and
 * stores it in the fragment's service field; on disconnect it sets that field back to null, so
 * callers must check for null.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelnozo.wearmaillib.service.IPlayer;

class TtsServiceConnection implements ServiceConnection {

    final TtsSettingsFragment fragment;

    TtsServiceConnection(TtsSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        fragment.service = IPlayer.PlayerStub.asInterface(service);
    }

    public void onServiceDisconnected(ComponentName name) {
        fragment.service = null;
    }

}
