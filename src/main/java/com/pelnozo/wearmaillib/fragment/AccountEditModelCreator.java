/*
 * Parcelable creator for AccountEditFragment.Model: it rebuilds a model through the Model
 * constructor that takes a Parcel, and it allocates typed arrays of the requested size.
 */
package com.pelnozo.wearmaillib.fragment;

import android.os.Parcel;
import android.os.Parcelable;

class AccountEditModelCreator implements Parcelable.Creator<AccountEditFragment.Model> {

    public AccountEditFragment.Model createFromParcel(Parcel source) {
        return new AccountEditFragment.Model(source);
    }

    public AccountEditFragment.Model[] newArray(int size) {
        return new AccountEditFragment.Model[size];
    }

}
