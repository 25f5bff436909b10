/*
 * Parcelable creator that rebuilds notifications through the package-private parcel constructor
 * and makes typed notification arrays when a parcel is unmarshalled.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote;

import android.os.Parcel;
import android.os.Parcelable;

class RemoteToqNotificationCreator implements Parcelable.Creator {

    @Override
    public RemoteToqNotification createFromParcel(Parcel source) {
        return createNotification(source);
    }

    public RemoteToqNotification createNotification(Parcel parcel) {
        return new RemoteToqNotification(parcel);
    }

    @Override
    public RemoteToqNotification[] newArray(int size) {
        // Returns an array of the given length filled with nulls; a negative size throws
        // NegativeArraySizeException.
        return createNotificationArray(size);
    }

    public RemoteToqNotification[] createNotificationArray(int size) {
        return new RemoteToqNotification[size];
    }
}
