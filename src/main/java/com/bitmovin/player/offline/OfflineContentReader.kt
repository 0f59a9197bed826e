package com.bitmovin.player.offline

import android.os.Parcel
import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.serialization.JsonProvider
import com.bitmovin.player.core.util2.CallbackParceler
import kotlinx.serialization.decodeFromString

/**
 * Reads offline content from the parcel form: the source config as JSON, the root folder, the content id and,
 * unless [legacy], the resource identifier callback.
 */
internal object OfflineContentReader {
    fun read(parcel: Parcel, legacy: Boolean): OfflineContent {
        val sourceConfig = JsonProvider.instance.strictJson.decodeFromString<SourceConfig>(parcel.readString()!!)
        val rootFolder = parcel.readString()!!
        val contentId = parcel.readString()!!
        val callback = if (legacy) null else CallbackParceler.create(parcel) as ResourceIdentifierCallback?
        return OfflineContent(sourceConfig, rootFolder, contentId, callback)
    }
}
