/*
 * Parcelable creator that rebuilds resource stores through the package-private parcel constructor
 * and makes typed store arrays during unmarshalling.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote;

import android.os.Parcel;
import android.os.Parcelable;

class RemoteResourceStoreCreator implements Parcelable.Creator {

    @Override
    public RemoteResourceStore createFromParcel(Parcel source) {
        return createStore(source);
    }

    public RemoteResourceStore createStore(Parcel parcel) {
        return new RemoteResourceStore(parcel);
    }

    @Override
    public RemoteResourceStore[] newArray(int size) {
        // Returns an array of the given length filled with nulls; a negative size throws
        // NegativeArraySizeException.
        return createStoreArray(size);
    }

    public RemoteResourceStore[] createStoreArray(int size) {
        return new RemoteResourceStore[size];
    }
}
