/*
 * Pairs each VAST error constant with its numeric code and message. The codes fall into groups:
 * 100 for XML parsing, 3xx for wrappers and 4xx for linear playback.
 */
package com.bitmovin.vastclient.internal.deficiency

/**
 * Error codes of the VAST specification.
 */
enum class VastError(val errorCode: Int, val errorMessage: String) {
    XmlParsingError(100, "XML parsing error."),
    /**
     * Also reported for network failures and for a whole fetch that runs out of time.
     */
    WrapperErrorTimeout(301, "Timeout of VAST URI provided in Wrapper element, or of VAST URI provided in a subsequent Wrapper element."),
    WrapperLimitReached(302, "Wrapper limit reached."),
    NoAdsAfterWrapper(303, "No VAST response after one or more Wrappers."),
    GeneralLinearError(400, "General Linear error. Video player is unable to display the Linear Ad."),
    FileNotFoundLinearError(401, "File not found. Unable to find Linear/MediaFile from URI."),
    TimeoutLinearError(402, "Timeout of MediaFile URI."),
    UnsupportedMediaFileLinearError(403, "Couldn't find MediaFile that is supported by this video player."),
}
