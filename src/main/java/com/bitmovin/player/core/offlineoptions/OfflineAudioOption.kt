/*
 * Describes one offline audio option, adding channel count and sample rate to the shared option
 * entry fields and exposing it through both the internal and the public audio option interfaces.
 */
package com.bitmovin.player.core.offlineoptions

import androidx.media3.common.StreamKey
import com.bitmovin.player.api.offline.options.AudioOfflineOptionEntry
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState

internal class OfflineAudioOption(
    id: String?,

    index: Int,

    label: String?,

    languageCode: String?,

    mimeType: String?,

    override val channelCount: Int,

    override val sampleRate: Int,

    streamKey: StreamKey,

    state: OfflineOptionEntryState,

) : OfflineOptionEntry(id, index, label, languageCode, mimeType, streamKey, state), InternalOfflineOptionEntry, AudioOfflineOptionEntry
