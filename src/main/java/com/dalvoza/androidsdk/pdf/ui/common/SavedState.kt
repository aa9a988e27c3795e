/*
 * Holds an optional parent state and an integer position as a Parcelable, written and read back in
 * the same order.
 */
package com.dalvoza.androidsdk.pdf.ui.common

import android.os.Parcel
import android.os.Parcelable

open class SavedState(val superState: Parcelable? = null, var position: Int = 0) :
    Parcelable {

    /**
     * Reads the parent state first and the position second, matching writeToParcel; swapping
     * either side would misread the parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(SavedState::class.java.classLoader),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(superState, flags)
        parcel.writeInt(position)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<SavedState> {
        /**
         * Builds the same result as the Parcel constructor, reading the fields in the same order.
         */
        override fun createFromParcel(parcel: Parcel): SavedState {
            return SavedState(
                parcel.readParcelable(SavedState::class.java.classLoader),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SavedState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavedState> = Creator()

        /**
         * Has no parent state and position 0.
         */
        val EMPTY_STATE = SavedState(null, 0)
    }
}
