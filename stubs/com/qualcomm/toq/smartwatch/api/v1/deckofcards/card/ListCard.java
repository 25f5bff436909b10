/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * ListCard: the ordered cards of a deck.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.card;

import java.util.ArrayList;
import java.util.List;

import android.os.Parcel;

/** The cards of a deck in order; the deck's cards are SimpleTextCards. */
public class ListCard {
	private final List<Card> cards = new ArrayList<Card>();

	public ListCard() {
	}

	public ListCard(Parcel parcel) {
		int count = parcel.readInt();
		for (int i = 0; i < count; i++) {
			cards.add(new SimpleTextCard(parcel));
		}
	}

	public void writeToParcel(Parcel parcel) {
		parcel.writeInt(cards.size());
		for (Card card : cards) {
			card.writeToParcel(parcel);
		}
	}

	/** Number of cards. */
	public int a() {
		return cards.size();
	}

	/** The card at an index. */
	public Card a(int index) {
		return cards.get(index);
	}

	/** Removes a card. */
	public void a(Card card) {
		cards.remove(card);
	}

	/** Removes the card at an index. */
	public void b(int index) {
		cards.remove(index);
	}

	/** Inserts a card at an index. */
	public void a(int index, Card card) {
		cards.add(index, card);
	}
}
