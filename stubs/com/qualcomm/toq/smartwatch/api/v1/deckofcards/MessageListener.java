/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * MessageListener: events of the deck on the watch.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards;

/** Told of the deck's events on the watch. */
public interface MessageListener {
	void onDeckOpened(String id);

	void onDeckInForeground(String id);

	void onDeckNotInForeground(String id);

	void onDeckClosed(String id);

	void onCardSelected(String id, String payload);
}
