/*
 * Numeric source warning codes exposed through value, grouped by hundreds: general, codec or
 * format, subtitles, thumbnails, metadata, DRM.
 */
package com.bitmovin.player.api.deficiency

enum class SourceWarningCode(override val value: Int) : WarningCode {
    General(2000),
    IncorrectApiUsage(2001),
    FeatureContextuallyUnsupported(2002),
    UnsupportedCodecOrFormat(2100),
    MediaFiltered(2101),
    SubtitleLoadingFailed(2200),
    SubtitleParsingFailed(2201),
    ThumbnailLoadingFailed(2300),
    ThumbnailParsingFailed(2301),
    MetadataParsingFailed(2400),
    DrmSecurityLevelEnforcementFailed(2500),
}
