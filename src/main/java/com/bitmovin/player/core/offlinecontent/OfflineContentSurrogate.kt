/*
 * Describes the JSON form of stored offline content, with callbacks kept as parcel bytes; version
 * defaults to 0 when absent, and sourceConfig needs a contextual serializer from the Json module.
 */
package com.bitmovin.player.core.offlinecontent

import com.bitmovin.player.api.source.SourceConfig
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bitmovin.player.offline.persistence.OfflineContentSurrogate")
internal data class OfflineContentSurrogate(
    val version: Int = 0,
    val contentId: String,
    val rootFolder: String,
    @Contextual val sourceConfig: SourceConfig,
    val parceledCallbacks: ParceledOfflineContentCallbacks,
)
