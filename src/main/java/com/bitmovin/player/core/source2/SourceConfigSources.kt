/*
 * Wraps a source config into a new Source through Source.create.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig

internal fun SourceConfig.toSource(): Source = Source.create(this)
