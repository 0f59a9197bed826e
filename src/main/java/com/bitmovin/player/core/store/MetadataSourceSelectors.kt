/*
 * Reads of one source's state for its active period: the period's tracks and qualities, the
 * selected audio and the duration.
 */
package com.bitmovin.player.core.store

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.core.selection.AudioSelection
import com.bitmovin.player.core.source3.PeriodId
import com.bitmovin.player.core.source3.PeriodIdMatcher
import com.bitmovin.player.core.util.TimeUtils

/**
 * Returns the value of the first entry whose key matches the active period, by source uid or
 * playlist uid as PeriodIdMatcher decides. With no active period or no matching key the result is
 * null.
 */
private fun <T> MetadataSource.activePeriodValue(values: StateValue<Map<PeriodId, T>>): T? =
    values.value.entries.firstOrNull { PeriodIdMatcher.matches(it.key, activePeriodId.value) }?.value

internal val MetadataSource.audioTracks: List<AudioTrack>?
    get() = activePeriodValue(trackMap)?.keys?.toList()

/**
 * Null unless an audio track is selected in the active period and that track is a key of the
 * period's track map.
 */
internal val MetadataSource.audioQualities: List<AudioQuality>?
    get() = selectedAudioQuality()?.let { activePeriodValue(trackMap)?.get(it.track) }

internal val MetadataSource.videoQualities: List<VideoQuality>?
    get() = activePeriodValue(periodVideoQualities)

/**
 * Side-loaded tracks come first, then the active period's manifest tracks. Subtracting the list
 * drops every occurrence of each disabled track, and the result is empty at worst, never null.
 */
internal val MetadataSource.subtitleTracks: List<SubtitleTrack>
    get() = sideLoadedSubtitleTracks.value + activePeriodValue(periodSubtitleTracks).orEmpty() -
        disabledSubtitleTracks.value

internal fun MetadataSource.availableAudioTracks(): List<AudioTrack> = audioTracks.orEmpty()

internal fun MetadataSource.availableAudioQualities(): List<AudioQuality> = audioQualities.orEmpty()

internal fun MetadataSource.availableVideoQualities(): List<VideoQuality> = videoQualities.orEmpty()

internal fun MetadataSource.availableSubtitleTracks(): List<SubtitleTrack> = subtitleTracks

/**
 * Null when the period's selection has no track, even if it names a quality.
 */
internal fun MetadataSource.selectedAudioQuality(): AudioSelection? =
    activePeriodValue(selectedAudio)?.let { selected ->
        selected.track?.let { AudioSelection(it, selected.quality, selected.isQualityAutoSelected) }
    }

/**
 * Null until a window has been set.
 */
internal fun MetadataSource.duration(): Double? = playbackSource.value?.let { TimeUtils.toSeconds(it.duration) }
