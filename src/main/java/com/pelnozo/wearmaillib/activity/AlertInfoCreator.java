/*
 * Parcelable creator for PopupActivity.AlertInfo: createFromParcel and newArray each hand off to a
 * public helper, which either builds one AlertInfo from the parcel or returns an empty array of
 * the requested size.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Parcel;
import android.os.Parcelable;

class AlertInfoCreator implements Parcelable.Creator<PopupActivity.AlertInfo>{
	@Override
	public PopupActivity.AlertInfo createFromParcel(Parcel parcel) {
		return createAlertInfo(parcel);
	}

	public PopupActivity.AlertInfo createAlertInfo(Parcel parcel) {
		return new PopupActivity.AlertInfo(parcel);
	}

	@Override
	public PopupActivity.AlertInfo[] newArray(int size) {
		return newAlertInfoArray(size);
	}

	public PopupActivity.AlertInfo[] newAlertInfoArray(int size) {
		return new PopupActivity.AlertInfo[size];			
	}
}
