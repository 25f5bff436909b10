package com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.toq.smartwatch.api.v1.deckofcards.DeckOfCards;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.card.ListCard;

/**
 * A deck built from the calling app's own context. It adds no state of its own, so DeckOfCards
 * handles everything written to and read from a parcel.
 */
public final class RemoteDeckOfCards extends DeckOfCards {

    /**
     * {@link <a href='http://developer.android.com/reference/android/os/Parcelable.Creator.html'>Parcelable.Creator</a>}
     * implementation to create {@link RemoteDeckOfCards} instances.
     *
     * @see <a href='http://developer.android.com/reference/android/os/Parcelable.html'>android.os.Parcelable</a>
     * @see <a href='http://developer.android.com/reference/android/os/Parcelable.Creator.html'>android.os.Parcelable.Creator</a>
     */
    public static final Parcelable.Creator CREATOR = new RemoteDeckOfCardsCreator();

    /**
     * Creates a {@link RemoteDeckOfCards} for the passed
     * {@link <a href='http://developer.android.com/reference/android/content/Context.html'>Context</a>}.
     * This constructor pulls the name and label of the application associated with the passed
     * context.
     *
     * @param context
     * A {@link <a href='http://developer.android.com/reference/android/content/Context.html'>Context</a>}
     * of the calling application.
     * @param initialCard
     * The card passed on to the deck.
     */
    public RemoteDeckOfCards(Context context, ListCard initialCard) {
        // The package name and display label are read once, here, so the deck keeps the values
        // current at construction. A null context fails at once.
        super(context.getPackageName(),
              context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
              initialCard);
    }

    /**
     * Creates an {@link <a href='http://developer.android.com/reference/android/os/Parcelable.html'><code>android.os.Parcelable</code></a>}
     * from the passed
     * {@link <a href='http://developer.android.com/reference/android/os/Parcel.html'><code>android.os.Parcel</code></a>}.
     *
     * @param parcel
     * Contains the data required to construct the {@link <a href='http://developer.android.com/reference/android/os/Parcelable.html'><code>android.os.Parcelable</code></a>}.
     */
    /* package */RemoteDeckOfCards(Parcel parcel) {
        // Package-private: RemoteDeckOfCardsCreator rebuilds decks through this constructor. It
        // must read back exactly what DeckOfCards writes.
        super(parcel);
    }
}
