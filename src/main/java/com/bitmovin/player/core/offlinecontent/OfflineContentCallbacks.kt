/*
 * Bundles the optional resource identifier callback with the DRM callbacks so both can be written
 * to and read from one parcel.
 */
package com.bitmovin.player.core.offlinecontent

import android.os.Parcelable
import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
internal data class OfflineContentCallbacks(
    val resourceIdentifierCallback: @RawValue ResourceIdentifierCallback?,
    val drmCallbacks: DrmCallbacks,
) : Parcelable
