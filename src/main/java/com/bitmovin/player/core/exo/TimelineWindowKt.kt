/*
 * Extension helpers that read a timeline window's manifest and its dynamic or live state.
 */
@file:JvmName("TimelineWindowKt")

package com.bitmovin.player.core.exo

import androidx.media3.common.Timeline
import androidx.media3.exoplayer.hls.HlsManifest

internal fun Timeline.Window.getHlsManifest(): HlsManifest? =
    manifest as? HlsManifest

/**
 * && binds before ||, so a live window counts only when it has no manifest.
 */
internal fun Timeline.Window.isDynamicOrLive() = isDynamic || hasNoManifest() && isLive

private fun Timeline.Window.hasNoManifest() = manifest == null
