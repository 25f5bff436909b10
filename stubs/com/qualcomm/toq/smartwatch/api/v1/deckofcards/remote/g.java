/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * remote.g: the exception of the deck manager's calls.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote;

/** A deck manager call failed, e.g. because no watch is connected. */
public class g extends DeckOfCardsException {

	public g(String message) {
		super(message);
	}
}
