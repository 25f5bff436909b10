package com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.toq.smartwatch.api.v1.deckofcards.ResourceStore;

/**
 * Adds no fields to ResourceStore, so the parcel layout belongs entirely to the base class.
 * CREATOR must stay a public static field with that name, because Android looks it up by name when
 * unparcelling.
 */
public final class RemoteResourceStore extends ResourceStore {

    /**
     * {@link <a href='http://developer.android.com/reference/android/os/Parcelable.Creator.html'>Parcelable.Creator</a>}
     * implementation to create {@link RemoteResourceStore} instances.
     *
     * @see <a href='http://developer.android.com/reference/android/os/Parcelable.html'>android.os.Parcelable</a>
     * @see <a href='http://developer.android.com/reference/android/os/Parcelable.Creator.html'>android.os.Parcelable.Creator</a>
     */
    public static final Parcelable.Creator CREATOR = new RemoteResourceStoreCreator();

    //Default constructor
    public RemoteResourceStore() {
    }

    /**
     * Creates an {@link <a href='http://developer.android.com/reference/android/os/Parcelable.html'><code>android.os.Parcelable</code></a>}
     * from the passed
     * {@link <a href='http://developer.android.com/reference/android/os/Parcel.html'><code>android.os.Parcel</code></a>}.
     *
     * @param parcel
     * Contains the data required to construct the {@link <a href='http://developer.android.com/reference/android/os/Parcelable.html'><code>android.os.Parcelable</code></a>}.
     */
    /* package */RemoteResourceStore(Parcel parcel) {
        // Package-private entry point used by RemoteResourceStoreCreator.
        super(parcel);
    }
}
