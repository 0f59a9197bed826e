/*
 * Wraps marshalled OfflineContentCallbacks bytes in an inline value so they serialize as one
 * field; the secondary constructor marshals the callbacks into those bytes.
 */
package com.bitmovin.player.core.offlinecontent

import com.bitmovin.player.util.ParcelUtil
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bitmovin.player.offline.persistence.ParceledOfflineContentCallbacks")
@JvmInline
internal value class ParceledOfflineContentCallbacks(val data: ByteArray) {
    constructor(offlineContentCallbacks: OfflineContentCallbacks) : this(ParcelUtil.marshall(offlineContentCallbacks))
}
