/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * ResourceStore: the resources (icons) that go with a deck.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards;

import java.util.ArrayList;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.toq.smartwatch.api.v1.deckofcards.resource.DeckOfCardsLauncherIcon;

/** Resources sent to the watch along with a deck. */
public class ResourceStore implements Parcelable {
	public static final Parcelable.Creator CREATOR = new c();

	final List<DeckOfCardsLauncherIcon> resources = new ArrayList<DeckOfCardsLauncherIcon>();

	public ResourceStore() {
	}

	protected ResourceStore(Parcel parcel) {
		int count = parcel.readInt();
		for (int i = 0; i < count; i++) {
			resources.add(new DeckOfCardsLauncherIcon(parcel));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(resources.size());
		for (DeckOfCardsLauncherIcon icon : resources) {
			icon.writeToParcel(parcel);
		}
	}
}
