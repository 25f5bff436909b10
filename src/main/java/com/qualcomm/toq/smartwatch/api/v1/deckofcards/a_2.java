/*
 * Parcelable.Creator for DeckOfCards: createFromParcel hands the Parcel to the DeckOfCards(Parcel)
 * constructor, and newArray allocates an array of the requested size whose elements are null.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards;

import android.os.Parcel;
import android.os.Parcelable;

class a_2 implements Parcelable.Creator
{
    @Override
    public Object createFromParcel( Parcel source )
    {
        return a( source );
    }

    @Override
    public Object[] newArray( int size )
    {
        return a( size );
    }

    public DeckOfCards a( Parcel source )
    {
        return new DeckOfCards( source );
    };
    public DeckOfCards[] a( int size )
    {
        return new DeckOfCards[ size ];
    };
}
