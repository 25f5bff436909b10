/*
 * Parcelable.Creator for ResourceStore: createFromParcel hands the Parcel to the
 * ResourceStore(Parcel) constructor, and newArray allocates an array of the requested size whose
 * elements are null.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards;

import android.os.Parcel;
import android.os.Parcelable;

class c implements Parcelable.Creator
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

    public ResourceStore a( Parcel source )
    {
        return new ResourceStore( source );
    };
    public ResourceStore[] a( int size )
    {
        return new ResourceStore[ size ];
    };
}
