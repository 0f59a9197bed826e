/*
 * Round-trips a Parcelable through a byte array. Each direction obtains a pooled Parcel and
 * recycles it in finally, whether the write or the read succeeds or throws.
 */
package com.bitmovin.player.util

import android.os.Parcel
import android.os.Parcelable

/**
 * Turns a [Parcelable] into bytes and back.
 */
internal object ParcelUtil {
    fun marshall(parcelable: Parcelable): ByteArray {
        val parcel = Parcel.obtain()
        try {
            parcelable.writeToParcel(parcel, 0)
            return parcel.marshall()
        } finally {
            parcel.recycle()
        }
    }

    fun <T> unmarshall(bytes: ByteArray, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the position at the end of the data, so it is rewound before the
            // creator reads from the start.
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }
}
