package com.bitmovin.player.core.source

import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.core.storage.WarningCallback

/**
 * Turns the warnings of a source's data sources into warning events of that source.
 */
internal class DataSourceCallback(private val sourceHolder: SourceHolder) : WarningCallback {
    override fun report(code: SourceWarningCode, message: String) {
        sourceHolder.source.eventEmitter.emit(SourceEvent.Warning(code, message))
    }
}
