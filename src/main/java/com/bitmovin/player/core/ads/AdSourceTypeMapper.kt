package com.bitmovin.player.core.ads

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSourceType

internal object AdSourceTypeMapper {
    // The type of the item's first source
    fun map(adItem: AdItem): AdSourceType = adItem.sources.first().type
}
