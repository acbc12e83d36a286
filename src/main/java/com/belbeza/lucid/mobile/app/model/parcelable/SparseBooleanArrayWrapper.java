/*
 * Wraps a SparseBooleanArray so it can be passed as a Parcelable. writeToParcel writes the array
 * with writeSparseBooleanArray, and CREATOR rebuilds a wrapper through the Parcel constructor,
 * which reads it back with readSparseBooleanArray.
 */
package com.belbeza.lucid.mobile.app.model.parcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public class SparseBooleanArrayWrapper implements Parcelable {

    public static Creator<SparseBooleanArrayWrapper> CREATOR =
            new Creator<SparseBooleanArrayWrapper>() {
        public SparseBooleanArrayWrapper createFromParcel(Parcel in) {
            return new SparseBooleanArrayWrapper(in);
        }

        public SparseBooleanArrayWrapper[] newArray(int size) {
            return new SparseBooleanArrayWrapper[size];
        }
    };

    private final SparseBooleanArray array;

    public SparseBooleanArray getArray() {
        return array;
    }

    public SparseBooleanArrayWrapper(SparseBooleanArray array) {
        this.array = array;
    }

    /**
     * The parcel holds only the array, so this read must stay paired with the single write in
     * writeToParcel.
     */
    public SparseBooleanArrayWrapper(Parcel in) {
        this.array = in.readSparseBooleanArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSparseBooleanArray(array);
    }
}
