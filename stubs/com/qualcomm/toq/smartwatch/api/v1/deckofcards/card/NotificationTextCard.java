/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * NotificationTextCard: the card of a one-off alert.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.card;

import android.os.Parcel;

/** A text card sent as an alert, with title, message lines, time and menu options. */
public class NotificationTextCard extends Card {

	public NotificationTextCard(long timeMillis, String titleText, String[] messageText) {
		super((String) null);
		this.timeMillis = timeMillis;
		this.titleText = titleText;
		this.messageText = messageText;
	}

	public NotificationTextCard(Parcel parcel) {
		super(parcel);
	}

	/** Whether the watch vibrates on the alert. */
	public void a(boolean vibeAlert) {
		this.vibeAlert = vibeAlert;
	}

	/** The options of the card's menu. */
	public void a(String[] menuOptions) {
		this.menuOptions = menuOptions;
	}

	/** Whether a divider is shown under the title. */
	public void b(boolean showDivider) {
		this.showDivider = showDivider;
	}

	/** Whether the card reports events (menu choice) back to the app. */
	public void c(boolean receivingEvents) {
		this.receivingEvents = receivingEvents;
	}

	public void a(String titleText) {
		this.titleText = titleText;
	}

	public void b(String[] messageText) {
		this.messageText = messageText;
	}
}
