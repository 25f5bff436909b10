/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * DeckOfCards: the applet's deck, kept by the app and sent to the watch.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.toq.smartwatch.api.v1.deckofcards.card.ListCard;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.resource.DeckOfCardsLauncherIcon;

/** The deck of an app: its list of cards and the ids of its launcher icons. */
public class DeckOfCards implements Parcelable {
	public static final Parcelable.Creator CREATOR = new a_2();

	final String packageName;
	final String label;
	final ListCard listCard;
	String[] launcherIconIds = new String[0];

	public DeckOfCards(String packageName, String label, ListCard listCard) {
		this.packageName = packageName;
		this.label = label;
		this.listCard = listCard;
	}

	protected DeckOfCards(Parcel parcel) {
		packageName = parcel.readString();
		label = parcel.readString();
		listCard = new ListCard(parcel);
		launcherIconIds = parcel.createStringArray();
	}

	/** The deck's list of cards. */
	public ListCard a() {
		return listCard;
	}

	/** Sets the deck's launcher icons and puts them into the store sent with the deck. */
	public void a(ResourceStore store, DeckOfCardsLauncherIcon[] icons) {
		launcherIconIds = new String[icons.length];
		for (int i = 0; i < icons.length; i++) {
			launcherIconIds[i] = icons[i].getId();
			store.resources.add(icons[i]);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(packageName);
		parcel.writeString(label);
		listCard.writeToParcel(parcel);
		parcel.writeStringArray(launcherIconIds);
	}
}
