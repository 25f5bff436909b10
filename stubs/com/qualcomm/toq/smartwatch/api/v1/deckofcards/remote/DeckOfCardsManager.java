/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * remote.DeckOfCardsManager: the members the SDK's own callbacks (InstallationCallback,
 * MessageCallback) use. The app works with its subclass a_2.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.qualcomm.toq.smartwatch.api.v1.deckofcards.MessageListener;

/** Listeners and installation token of the deck manager. */
public class DeckOfCardsManager {
	final List<DeckOfCardsListener> deckOfCardsListeners = new CopyOnWriteArrayList<DeckOfCardsListener>();
	final List<MessageListener> messageListeners = new CopyOnWriteArrayList<MessageListener>();

	/** Token the watch gave at installation, or null. */
	private String installationToken;

	DeckOfCardsManager() {
	}

	static void storeInstallationToken(DeckOfCardsManager manager, String token) {
		manager.installationToken = token;
	}

	void resetInstallationToken() throws IOException {
		installationToken = null;
	}

	/** Registers the message callback with the Toq service; there is no such service here. */
	void addCallback() throws DeckOfCardsException {
		throw new DeckOfCardsException("no Toq service to register the message callback with");
	}
}
