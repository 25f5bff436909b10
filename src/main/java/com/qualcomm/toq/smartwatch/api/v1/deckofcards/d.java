/*
 * Parcelable.Creator for ToqNotification: createFromParcel hands the Parcel to the
 * ToqNotification(Parcel) constructor, and newArray allocates an array of the requested size whose
 * elements are null.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards;

import android.os.Parcel;
import android.os.Parcelable;

class d implements Parcelable.Creator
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

    public ToqNotification a( Parcel source )
    {
        return new ToqNotification( source );
    };
    public ToqNotification[] a( int size )
    {
        return new ToqNotification[ size ];
    };
}
