/*
 * Parcelable creator that rebuilds ChooseSoundFragment.Sound objects from a Parcel and allocates
 * arrays of them. The untyped interface methods only forward to the typed helpers.
 */
package com.pelnozo.wearmaillib.fragment;

import android.os.Parcel;
import android.os.Parcelable;

class SoundCreator implements Parcelable.Creator {
	public ChooseSoundFragment.Sound readSound(Parcel in) {
		ChooseSoundFragment.Sound sound = new ChooseSoundFragment.Sound(in);
	    return sound;
	}
	
	public ChooseSoundFragment.Sound[] newSoundArray(int size) {
		// Every slot starts as null.
		ChooseSoundFragment.Sound[] sounds = new ChooseSoundFragment.Sound[size];
	    return sounds;
	}
	
	@Override
	public Object createFromParcel(Parcel source) {
		return readSound(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newSoundArray(size);
	}
}
