/*
 * Helpers for reading DASH manifests from timeline windows and for converting event messages into
 * the player's own metadata type.
 */
package com.bitmovin.player.core.metadata

import androidx.media3.common.C
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.Period
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.metadata.emsg.EventMessage
import androidx.media3.extractor.metadata.emsg.EventMessage as ExoEventMessage

internal object ManifestUtils {
    /**
     * Null when the window has no manifest or when the manifest is not a DASH one.
     */
    fun getManifest(window: Timeline.Window): DashManifest? = window.manifest as? DashManifest

    fun getPeriods(manifest: DashManifest): List<Period> = (0 until manifest.periodCount).map(manifest::getPeriod)

    /**
     * An unset duration becomes null; the other fields are copied across as they are.
     */
    fun toEventMessage(event: ExoEventMessage): EventMessage = EventMessage(
        event.schemeIdUri,
        event.value,
        event.durationMs.takeIf { it != C.TIME_UNSET },
        event.id,
        event.messageData,
    )

    fun getEventMessages(metadata: Metadata): List<EventMessage> = metadata.entries.filterIsInstance<EventMessage>()
}
