/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * SimpleTextCard: a card of a deck's list.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.card;

import android.os.Parcel;

/** A text card with header, title, message lines, time and menu options. */
public class SimpleTextCard extends Card {

	public SimpleTextCard(String id, String headerText, long timeMillis, String titleText, String[] messageText) {
		super(id);
		this.headerText = headerText;
		this.timeMillis = timeMillis;
		this.titleText = titleText;
		this.messageText = messageText;
	}

	public SimpleTextCard(Parcel parcel) {
		super(parcel);
	}

	/** Whether the card reports events (open, menu choice) back to the app. */
	public void a(boolean receivingEvents) {
		this.receivingEvents = receivingEvents;
	}

	/** The options of the card's menu. */
	public void a(String[] menuOptions) {
		this.menuOptions = menuOptions;
	}

	/** Whether a divider is shown under the header. */
	public void b(boolean showDivider) {
		this.showDivider = showDivider;
	}

	public void a(String headerText) {
		this.headerText = headerText;
	}

	public void b(String titleText) {
		this.titleText = titleText;
	}

	public void b(String[] messageText) {
		this.messageText = messageText;
	}

	public void a(long timeMillis) {
		this.timeMillis = timeMillis;
	}
}
