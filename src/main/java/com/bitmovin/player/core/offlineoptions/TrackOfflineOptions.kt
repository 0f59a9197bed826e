package com.bitmovin.player.core.offlineoptions

import com.bitmovin.player.api.offline.options.OfflineContentOptions

/**
 * The options of a manifest source: its video, audio and text tracks, and the thumbnail track.
 */
internal class TrackOfflineOptions(
    videoEntries: List<VideoOfflineOptionEntry>,
    audioEntries: List<OfflineAudioOption>,
    textEntries: List<TextOfflineOptionEntry>,
    trackSelectionSettings: OfflineContentSettings?,
) : OfflineContentOptions {
    override val videoOptions = videoEntries
    override val audioOptions = audioEntries
    override val textOptions = textEntries
    override val thumbnailOption = trackSelectionSettings as? ThumbnailSettings
}
