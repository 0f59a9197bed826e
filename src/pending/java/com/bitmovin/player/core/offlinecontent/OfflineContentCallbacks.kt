package com.bitmovin.player.core.offlinecontent

import android.os.Parcelable
import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class OfflineContentCallbacks(
    val resourceIdentifierCallback: ResourceIdentifierCallback?,
    val drmCallbacks: DrmCallbacks,
) : Parcelable
