package com.bitmovin.player.core.util2

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Writes a callback to a parcel and reads it back. A callback that is neither [Parcelable] nor
 * [Serializable] can't be written and comes back as null.
 */
internal object CallbackParceler {
    fun write(callback: Any?, parcel: Parcel, flags: Int) {
        parcel.writeValue(callback?.takeIf { it is Parcelable || it is Serializable })
    }

    fun create(parcel: Parcel): Any? = parcel.readValue(CallbackParceler::class.java.classLoader)
}
