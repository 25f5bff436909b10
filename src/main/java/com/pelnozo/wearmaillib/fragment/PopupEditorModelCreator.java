/*
 * Parcelable creator that rebuilds a PopupEditorFragment.Model through its Parcel constructor and
 * allocates Model arrays, with the untyped interface methods delegating to the typed helpers.
 */
package com.pelnozo.wearmaillib.fragment;

import android.os.Parcel;
import android.os.Parcelable;

class PopupEditorModelCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return createModel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newModelArray(size);
	}
	
	public PopupEditorFragment.Model createModel(Parcel source) {
		return new PopupEditorFragment.Model(source);
	}
	
	public PopupEditorFragment.Model[] newModelArray(int size) {
		return new PopupEditorFragment.Model[size];
	}

}
