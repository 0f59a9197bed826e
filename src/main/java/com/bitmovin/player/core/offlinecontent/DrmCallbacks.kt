/*
 * Holds the Widevine callbacks as a parcelable group of DRM callbacks.
 */
package com.bitmovin.player.core.offlinecontent

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class DrmCallbacks(
    val widevine: WidevineCallbacks,
) : Parcelable
