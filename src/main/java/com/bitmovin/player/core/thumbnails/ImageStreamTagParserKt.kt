/*
 * Parses an HLS image stream info tag into an image media track or a warning. The text after the
 * first colon is split into attributes by parseAttributes. URI, BANDWIDTH, CODECS and RESOLUTION
 * are then required and NAME and LANGUAGE are optional. A missing attribute, or a BANDWIDTH or
 * RESOLUTION that is no number, becomes a ThumbnailParsingFailed warning.
 */
package com.bitmovin.player.core.thumbnails

import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.core.hls.HlsManifestParser
import com.bitmovin.player.core.util.Resolution

/**
 * Keeps everything after the first colon, so "#EXT-X-IMAGE-STREAM-INF:URI=..." gives "URI=...".
 * With no colon the whole string is kept.
 */
fun String.extractTagValue(): String = substringAfter(":").trim()

fun String.splitResolutionParts() = split("x")

/**
 * "160x90" splits into [160, 90], and zipWithNext yields the single pair Resolution(160, 90). Any
 * other part count leaves zero or several pairs, which single rejects.
 */
internal fun String.parseResolution(): Resolution =
    splitResolutionParts().map(String::toInt).zipWithNext { width, height ->
        Resolution(width, height)
    }.single()

/**
 * Parses an image stream info tag into an [ImageStreamResult].
 * An example of an image stream info tag is:
 * "#EXT-X-IMAGE-STREAM-INF:URI="iframes.m3u8",BANDWIDTH=86000,CODECS="jpeg",RESOLUTION=160x90,NAME="small""
 */
internal fun HlsManifestParser.parseImageStreamInfo(imageMediaPlaylistTag: String): ImageStreamResult {
    // A line with another tag is rejected before any attribute parsing.
    if (!imageMediaPlaylistTag.startsWith("#EXT-X-IMAGE-STREAM-INF")) {
        return ImageStreamResult.Failure(
            SourceEvent.Warning(SourceWarningCode.UnsupportedCodecOrFormat, "Not an image stream info tag."),
        )
    }
    val attributes = parseAttributes(imageMediaPlaylistTag.extractTagValue())
    return try {
        val uri = attributes.getRequiredAttribute("URI", AttributeMissingException("URI"))
        val bandwidth = attributes.getRequiredAttribute("BANDWIDTH", AttributeMissingException("BANDWIDTH")).toInt()
        val codecsAttribute = attributes.getRequiredAttribute("CODECS", AttributeMissingException("CODECS"))
        // The quotes are already stripped here, so "jpeg,png" becomes ["jpeg", "png"].
        val codecs = codecsAttribute.extractCodecAttribute()
        val resolutionAttribute =
            attributes.getRequiredAttribute("RESOLUTION", AttributeMissingException("RESOLUTION"))
        val resolution = resolutionAttribute.parseResolution()
        // These are read directly, so they are null when absent, and the quote stripping of
        // getRequiredAttribute is not applied.
        val name = attributes["NAME"]
        val language = attributes["LANGUAGE"]
        ImageStreamResult.Success(ImageMediaTrack(uri, bandwidth, codecs, resolution, name, language))
    } catch (e: RuntimeException) {
        ImageStreamResult.Failure(
            SourceEvent.Warning(
                SourceWarningCode.ThumbnailParsingFailed,
                e.message ?: "Image media track master playlist tag parsing exception",
            ),
        )
    }
}

/**
 * Strips one pair of surrounding quotes. A missing key throws the supplied exception instead of
 * returning null.
 */
private fun Map<String, String>.getRequiredAttribute(
    key: String,
    exception: Exception,
): String = this[key]?.removeSurrounding("\"") ?: throw exception

// Takes everything after the first '=', drops surrounding quotes and splits the codecs list
private fun String.extractCodecAttribute(): List<String> =
    substring(indexOf("=") + 1, lastIndex + 1).removeSurrounding("\"").trim().split(",")
