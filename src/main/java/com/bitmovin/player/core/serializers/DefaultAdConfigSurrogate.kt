/*
 * Serializable AdConfig implementation holding only the optional replaceContentDuration, so ad
 * configs can be encoded under a fixed serial name.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.advertising.AdConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bitmovin.player.json.serializers.DefaultAdConfigSurrogate")
internal data class DefaultAdConfigSurrogate internal constructor(
    override val replaceContentDuration: Double?,
) : AdConfig {
}
