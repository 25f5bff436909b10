/*
 * Parcelable creator for AlertEditFragment.Model: createFromParcel hands the parcel to the Model
 * constructor, and newArray returns a Model array of the requested size with every slot null.
 */
package com.pelnozo.wearmaillib.fragment;

import android.os.Parcel;
import android.os.Parcelable;

class AlertEditModelCreator implements Parcelable.Creator {
   AlertEditModelCreator() {
      // do nothing
   }

   @Override
   public Object createFromParcel(Parcel source) {
      return this.createModel(source);
   }

   @Override
   public Object[] newArray(int size) {
      return this.createModelArray(size);
   }

   public AlertEditFragment.Model createModel(Parcel source) {
      return new AlertEditFragment.Model(source);
   }

   public AlertEditFragment.Model[] createModelArray(int size) {
      return new AlertEditFragment.Model[size];
   }
}
