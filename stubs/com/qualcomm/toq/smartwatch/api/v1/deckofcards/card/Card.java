/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * Card: the fields shared by the card kinds, and their parcel form.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.card;

import android.os.Parcel;

/** A card shown on the watch. a() is its id. */
public abstract class Card {
	String id;
	String headerText;
	String titleText;
	String[] messageText;
	String[] menuOptions;
	long timeMillis;
	boolean showDivider;
	boolean receivingEvents;
	boolean vibeAlert;

	Card(String id) {
		this.id = id;
	}

	Card(Parcel parcel) {
		id = parcel.readString();
		headerText = parcel.readString();
		titleText = parcel.readString();
		messageText = parcel.createStringArray();
		menuOptions = parcel.createStringArray();
		timeMillis = parcel.readLong();
		showDivider = parcel.readInt() != 0;
		receivingEvents = parcel.readInt() != 0;
		vibeAlert = parcel.readInt() != 0;
	}

	/** Writes the card in the order the Parcel constructor reads it. */
	public void writeToParcel(Parcel parcel) {
		parcel.writeString(id);
		parcel.writeString(headerText);
		parcel.writeString(titleText);
		parcel.writeStringArray(messageText);
		parcel.writeStringArray(menuOptions);
		parcel.writeLong(timeMillis);
		parcel.writeInt(showDivider ? 1 : 0);
		parcel.writeInt(receivingEvents ? 1 : 0);
		parcel.writeInt(vibeAlert ? 1 : 0);
	}

	/** The card's id. */
	public String a() {
		return id;
	}
}
