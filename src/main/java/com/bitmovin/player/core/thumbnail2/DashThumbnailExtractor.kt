/*
 * Finds the thumbnail for a time in one period of a DASH manifest. It takes the period's first
 * image adaptation set and picks the image representation whose per-tile resolution is nearest the
 * request. It then locates the segment covering the time and resolves that segment's URL against
 * the base URL the caller's selector returns. The factory builds the thumbnail from the segment
 * timing and tile grid. A missing image adaptation gives success with no thumbnail. Bad indices,
 * out-of-period times or no usable representation give failures.
 */
package com.bitmovin.player.core.thumbnail2

import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.dash.manifest.BaseUrl
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.Representation
import com.bitmovin.player.core.util.Resolution
import com.bitmovin.player.core.util.ResolutionUtils
import com.bitmovin.player.core.util.TimeUtils
import com.bitmovin.player.core.thumbnail.ThumbnailFactory
import com.bitmovin.player.core.thumbnail.ThumbnailParams
import com.bitmovin.player.core.thumbnail.ThumbnailRequest
import com.google.common.collect.ImmutableList

internal class DashThumbnailExtractor(
    private val thumbnailFactory: ThumbnailFactory,
) {
    fun extractThumbnail(
        time: Double,
        requestedResolution: Resolution,
        manifest: DashManifest,
        periodIndex: Int,
        selectBaseUrl: (baseUrls: ImmutableList<BaseUrl>) -> String,
    ): ThumbnailResult {
        // Indices outside 0 until periodCount fail before the manifest period is read.
        if (periodIndex !in 0 until manifest.periodCount) {
            return ThumbnailResult.Failure(
                "Unable to retrieve DASH image adaptation thumbnail: Invalid period index.",
            )
        }

        val period = manifest.getPeriod(periodIndex)
        val imageAdaptationSet = period.adaptationSets
            .find { it.type == C.TRACK_TYPE_IMAGE }
            ?: return ThumbnailResult.Success(thumbnail = null)

        // Representations that are not multi-segment or lack an image container MIME type are
        // dropped; if none remain, the selection below fails.
        val imageRepresentations = imageAdaptationSet.representations
            .filterIsInstance<Representation.MultiSegmentRepresentation>()
            .filter { MimeTypes.isImage(it.format.containerMimeType) }
        val periodDurationUs = manifest.getPeriodDurationUs(periodIndex)
        // An unset availability start counts as 0 seconds.
        val availabilityStartTimeMs = manifest.availabilityStartTimeMs.takeIf { it != C.TIME_UNSET }
        val availabilityStartTimeSeconds = availabilityStartTimeMs?.let { TimeUtils.toSeconds(it) } ?: 0.0
        // This is the absolute period start in seconds: a period start of 20000 ms with an
        // availability start of 1000 s gives 1020.0.
        val offsetTimeSeconds = TimeUtils.toSeconds(period.startMs).plus(availabilityStartTimeSeconds)
        if (!ThumbnailMath.isTimeWithinPeriod(time, offsetTimeSeconds, periodDurationUs)) {
            return ThumbnailResult.Failure(
                "Unable to retrieve DASH image adaptation thumbnail: Requested time $time is not within a period.",
            )
        }
        // Per-tile resolution is the image size divided by the tile grid: 1600x900 in a 5x5 grid
        // gives 320x180.
        val targetRepresentationWithResolution = imageRepresentations.map {
            val tileCount = ThumbnailMath.getTileCounts(it)
            val resolution = Resolution(
                width = it.format.width / tileCount.first,
                height = it.format.height / tileCount.second,
            )
            Pair(resolution, it)
        }.minByOrNull { ResolutionUtils.distance(it.first, requestedResolution) }
            ?: return ThumbnailResult.Failure(
                "Unable to retrieve DASH image adaptation thumbnail: No valid representation in image adaptation.",
            )

        val adaptation = targetRepresentationWithResolution.first
        val representation = targetRepresentationWithResolution.second
        // Time into the period, converted to microseconds below to find the segment index.
        val periodOffsetMs = TimeUtils.toMillis(time) - TimeUtils.toMillis(offsetTimeSeconds)
        val segmentIndex = representation.getSegmentNum(TimeUtils.toMicros(periodOffsetMs), periodDurationUs)
        val segmentDurationSeconds = TimeUtils.microsToSeconds(
            representation.getDurationUs(segmentIndex, periodDurationUs),
        )
        // The segment start is made absolute by adding the period offset to the segment's time
        // within the period.
        val segmentStartTimeSeconds = offsetTimeSeconds.plus(
            TimeUtils.microsToSeconds(
                representation.getTimeUs(segmentIndex),
            ),
        )
        val tileCount = ThumbnailMath.getTileCounts(representation)
        val segmentUri = representation.getSegmentUrl(
            segmentIndex,
        )
        // Resolves the segment URI against the base URL string that selectBaseUrl chooses from the
        // representation's base URLs.
        val baseUrl = segmentUri.resolveUriString(selectBaseUrl(representation.baseUrls))
        return ThumbnailResult.Success(
            thumbnail = thumbnailFactory.createThumbnail(
                requestedTime = time,
                params = ThumbnailParams(
                    resolution = adaptation,
                    tilesPerRow = tileCount.first,
                    tilesPerColumn = tileCount.second,
                ),
                request = ThumbnailRequest(
                    startTime = segmentStartTimeSeconds,
                    duration = segmentDurationSeconds,
                    url = baseUrl,
                ),
            ),
        )
    }
}
