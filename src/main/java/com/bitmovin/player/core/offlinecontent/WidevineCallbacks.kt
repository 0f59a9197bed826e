/*
 * Carries the two optional DRM preparation callbacks through an Android Parcel. Both callbacks are
 * written and read through CallbackParceler, and the nested creator rebuilds the object from a
 * parcel.
 */
package com.bitmovin.player.core.offlinecontent

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.api.drm.PrepareLicenseCallback
import com.bitmovin.player.api.drm.PrepareMessageCallback
import com.bitmovin.player.core.util2.CallbackParceler

data class WidevineCallbacks(
    val prepareMessageCallback: PrepareMessageCallback?,
    val prepareLicenseCallback: PrepareLicenseCallback?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The write order is message callback then license callback. createFromParcel reads in
        // that same order, so changing the order on one side only would pair the wrong value with
        // each field.
        CallbackParceler.write(prepareMessageCallback, out, flags)
        CallbackParceler.write(prepareLicenseCallback, out, flags)
    }

    class WidevineCallbacksCreator : Parcelable.Creator<WidevineCallbacks> {
        /**
         * Each read is cast back to its nullable callback type, so a null that was written comes
         * back as null.
         */
        override fun createFromParcel(parcel: Parcel): WidevineCallbacks =
            WidevineCallbacks(
                CallbackParceler.create(parcel) as PrepareMessageCallback?,
                CallbackParceler.create(parcel) as PrepareLicenseCallback?,
            )

        override fun newArray(size: Int): Array<WidevineCallbacks?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WidevineCallbacks> = WidevineCallbacksCreator()
    }
}
