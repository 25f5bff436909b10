/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * remote.DeckOfCardsListener: results of installing the deck.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote;

/** Told of the deck's installation and removal on the watch. */
public interface DeckOfCardsListener {
	void onInstallationDenied();

	void onInstallationSuccessful();

	void onUninstalled();
}
