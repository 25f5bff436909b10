/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * DeckOfCardsLauncherIcon: an icon of the applet on the watch.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.resource;

import android.graphics.Bitmap;
import android.os.Parcel;

/** A launcher icon of the applet; type 1 is the white icon, 2 the colour one. */
public class DeckOfCardsLauncherIcon {
	final String id;
	final Bitmap bitmap;
	final int type;

	public DeckOfCardsLauncherIcon(String id, Bitmap bitmap, int type) {
		this.id = id;
		this.bitmap = bitmap;
		this.type = type;
	}

	public DeckOfCardsLauncherIcon(Parcel parcel) {
		id = parcel.readString();
		type = parcel.readInt();
		bitmap = parcel.readParcelable(Bitmap.class.getClassLoader());
	}

	public void writeToParcel(Parcel parcel) {
		parcel.writeString(id);
		parcel.writeInt(type);
		parcel.writeParcelable(bitmap, 0);
	}

	public String getId() {
		return id;
	}
}
