/*
 * Parcelable creator that rebuilds ChooseSoundFragment.Model objects from a Parcel and allocates
 * arrays of them. The untyped interface methods only forward to the typed helpers.
 */
package com.pelnozo.wearmaillib.fragment;

import android.os.Parcel;
import android.os.Parcelable;

class ChooseSoundModelCreator implements Parcelable.Creator {
	public ChooseSoundFragment.Model readModel(Parcel in) {
		ChooseSoundFragment.Model model = new ChooseSoundFragment.Model(in);
	    return model;
	}
	
	public ChooseSoundFragment.Model[] newModelArray(int size) {
		// Every slot starts as null.
		ChooseSoundFragment.Model[] models = new ChooseSoundFragment.Model[size];
	    return models;
	}
	
	@Override
	public Object createFromParcel(Parcel source) {
		return readModel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newModelArray(size);
	}
}
