/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * a.c: turns a Parcelable into a string and back, for keeping a deck in preferences.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.a;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

/** Parcelable to string (Base64 of its parcel bytes) and back. */
public class c {

	public static String a(Parcelable parcelable) {
		Parcel parcel = Parcel.obtain();
		try {
			parcelable.writeToParcel(parcel, 0);
			return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
		} finally {
			parcel.recycle();
		}
	}

	public static Object a(String text, Parcelable.Creator creator) {
		byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(bytes, 0, bytes.length);
			parcel.setDataPosition(0);
			return creator.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}
}
