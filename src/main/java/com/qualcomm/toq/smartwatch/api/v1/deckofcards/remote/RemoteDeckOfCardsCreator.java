/*
 * Parcelable creator that rebuilds decks through the package-private parcel constructor and makes
 * typed deck arrays during unmarshalling.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote;

import android.os.Parcel;
import android.os.Parcelable;

class RemoteDeckOfCardsCreator implements Parcelable.Creator {

    @Override
    public RemoteDeckOfCards createFromParcel(Parcel source) {
        return createDeck(source);
    }

    public RemoteDeckOfCards createDeck(Parcel parcel) {
        return new RemoteDeckOfCards(parcel);
    }

    @Override
    public RemoteDeckOfCards[] newArray(int size) {
        // Returns an array of the given length filled with nulls; a negative size throws
        // NegativeArraySizeException.
        return createDeckArray(size);
    }

    public RemoteDeckOfCards[] createDeckArray(int size) {
        return new RemoteDeckOfCards[size];
    }
}
