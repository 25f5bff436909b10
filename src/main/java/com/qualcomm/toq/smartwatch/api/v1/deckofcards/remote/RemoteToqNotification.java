package com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.toq.smartwatch.api.v1.deckofcards.ToqNotification;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.card.NotificationTextCard;

/**
 * Like RemoteDeckOfCards, this adds no state. Parcel reading and writing stay in ToqNotification,
 * and CREATOR keeps its name because Android finds it by that name.
 */
public final class RemoteToqNotification extends ToqNotification {

    /**
     * {@link Parcelable.Creator} implementation to create {@link RemoteToqNotification} instances.
     *
     * @see <a href='http://developer.android.com/reference/android/os/Parcelable.html'>android.os.Parcelable</a>
     * @see <a href='http://developer.android.com/reference/android/os/Parcelable.Creator.html'>android.os.Parcelable.Creator</a>
     */
    public static final Parcelable.Creator CREATOR = new RemoteToqNotificationCreator();

    /**
     * Creates a {@link RemoteToqNotification} for the passed {@link Context}. This constructor
     * pulls the name and label of the application associated with the passed context.
     *
     * @param context
     * A {@link Context} of the calling application.
     * @param initialCard
     * The card passed on to the notification.
     */
    public RemoteToqNotification(Context context, NotificationTextCard initialCard) {
        // Package name and label are taken once, at construction. toString() turns the
        // CharSequence label into the String the base constructor takes.
        super(context.getPackageName(),
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
                initialCard);
    }

    /**
     * Creates an {@link <a href='http://developer.android.com/reference/android/os/Parcelable.html'><code>Parcelable</code></a>}
     * from the passed {@link android.os.Parcel}.
     *
     * @param parcel
     * Contains the data required to construct the {@link Parcelable}.
     */
    /* package */RemoteToqNotification(Parcel parcel) {
        // Package-private entry point used by RemoteToqNotificationCreator.
        super(parcel);
    }
}
