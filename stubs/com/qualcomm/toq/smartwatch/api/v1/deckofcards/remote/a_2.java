/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * remote.a_2: the deck manager as the app calls it. By default there is no Toq watch or Toq
 * service: the manager never connects, reports the applet as not installed, and install, update and
 * send fail with g. setWatch puts a watch in reach (a test's own call); then connecting succeeds and
 * the decks and alerts sent are recorded, and chooseOption plays the watch's user picking a card's
 * menu option. The manager listeners are kept but never called.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;

import com.qualcomm.toq.smartwatch.api.v1.deckofcards.b;

/** Connects to the watch and installs, updates and sends the app's deck and alerts. */
public class a_2 extends DeckOfCardsManager {
	private static a_2 instance;

	final List<e> managerListeners = new CopyOnWriteArrayList<e>();
	final List<b> eventListeners = new CopyOnWriteArrayList<b>();
	private boolean connected;
	private boolean watchInReach;
	private boolean installed;

	/** What was sent to the watch, oldest first: decks installed or updated, and alerts. */
	public final List<RemoteDeckOfCards> decks = new CopyOnWriteArrayList<RemoteDeckOfCards>();
	public final List<RemoteToqNotification> notifications = new CopyOnWriteArrayList<RemoteToqNotification>();

	private a_2() {
	}

	/** The one manager of the process. */
	public static synchronized a_2 a(Context context) {
		if (instance == null) {
			instance = new a_2();
		}
		return instance;
	}

	public void a(e listener) {
		managerListeners.add(listener);
	}

	public void b(e listener) {
		managerListeners.remove(listener);
	}

	public void a(b listener) {
		eventListeners.add(listener);
	}

	public void b(b listener) {
		eventListeners.remove(listener);
	}

	/** Whether a watch is connected. */
	public boolean b() {
		return connected;
	}

	/**
	 * Puts a watch in reach, with the applet installed or not, or takes it away; forgets what was
	 * sent. The default is no watch.
	 */
	public void setWatch(boolean inReach, boolean appletInstalled) {
		watchInReach = inReach;
		installed = appletInstalled;
		connected = false;
		decks.clear();
		notifications.clear();
	}

	/** The watch's user chose an option of a card's menu: the event listeners hear it. */
	public void chooseOption(String cardId, String option) {
		for (b listener : eventListeners) {
			listener.a(cardId, option);
		}
	}

	/** Connects to the Toq service. */
	public void c() throws g {
		if (!watchInReach) {
			throw new g("Toq service not available");
		}
		connected = true;
	}

	/** Disconnects from the Toq service. */
	public void d() {
		connected = false;
	}

	/** Whether the applet is installed on the watch. */
	public boolean a() throws g {
		return connected && installed;
	}

	/** Sends an alert to the watch. */
	public void a(RemoteToqNotification notification) throws g {
		checkConnected();
		notifications.add(notification);
	}

	/** Installs the deck on the watch. */
	public void a(RemoteDeckOfCards deck, RemoteResourceStore store) throws g {
		checkConnected();
		installed = true;
		decks.add(deck);
	}

	/** Replaces the deck on the watch. */
	public void b(RemoteDeckOfCards deck, RemoteResourceStore store) throws g {
		checkConnected();
		decks.add(deck);
	}

	private void checkConnected() throws g {
		if (!connected) {
			throw new g("Toq watch not connected");
		}
	}
}
