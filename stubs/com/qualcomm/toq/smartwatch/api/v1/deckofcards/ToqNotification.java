/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * ToqNotification: a one-off alert card for the watch.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.toq.smartwatch.api.v1.deckofcards.card.NotificationTextCard;

/** An alert of an app, shown on the watch outside the deck. */
public class ToqNotification implements Parcelable {
	public static final Parcelable.Creator CREATOR = new d();

	final String packageName;
	final String label;
	final NotificationTextCard card;

	public ToqNotification(String packageName, String label, NotificationTextCard card) {
		this.packageName = packageName;
		this.label = label;
		this.card = card;
	}

	protected ToqNotification(Parcel parcel) {
		packageName = parcel.readString();
		label = parcel.readString();
		card = new NotificationTextCard(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(packageName);
		parcel.writeString(label);
		card.writeToParcel(parcel);
	}
}
