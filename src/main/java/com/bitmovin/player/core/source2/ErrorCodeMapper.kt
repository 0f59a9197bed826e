/*
 * Translates media3 playback exceptions into the player's own PlayerErrorCode and SourceErrorCode
 * values and collects codec and format details for an error report. Each public function only
 * forwards to a private helper that holds the actual mapping or lookup. The object keeps no state,
 * so its functions can be called in any order and from any caller.
 */
package com.bitmovin.player.core.source2

import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.core.exo.getSourceIdForPeriod

/**
 * Used by [PlayerErrorHandler] to map an [ExoPlaybackException] to a [PlayerErrorCode] or [SourceErrorCode]
 * and to collect details about the error.
 */
internal object ErrorCodeMapper {
    /**
     * Returns an insertion-ordered map, so the key order set in buildErrorDetails survives when a
     * caller appends more entries afterwards, as the decoder-initialization report does.
     */
    fun getErrorDetails(
        error: Exception,
        diagnosticInformation: String?,
        codecInformation: MediaCodecInfo?,
        format: Format?
    ): LinkedHashMap<String, Any?> =
        buildErrorDetails(
            error = error,
            diagnosticInformation = diagnosticInformation,
            codecInformation = codecInformation,
            format = format,
        )

    fun getSourceErrorCode(error: PlaybackException): SourceErrorCode = mapSourceErrorCode(error = error)

    fun getPlayerErrorCode(error: PlaybackException): PlayerErrorCode =
        mapPlayerErrorCode(
            error = error,
        )

    fun getDecoderInitializationChain(
        error: MediaCodecRenderer.DecoderInitializationException,
    ): List<MediaCodecRenderer.DecoderInitializationException> =
        getCauseChain(error = error)

    fun getSourceId(error: ExoPlaybackException, timeline: Timeline): String? =
        findSourceIdForPeriod(
            error = error,
            timeline = timeline,
        )

    /**
     * Only timeout, audio track and decoder codes get a specific value; every other code,
     * including all IO, parsing and DRM codes, becomes General.
     */
    private fun mapPlayerErrorCode(error: PlaybackException): PlayerErrorCode =
        when (error.errorCode) {
            PlaybackException.ERROR_CODE_TIMEOUT -> PlayerErrorCode.Timeout
            // Audio track init and write failures share DecoderGeneral with a failed decoder query
            // below, for example ERROR_CODE_AUDIO_TRACK_WRITE_FAILED maps to DecoderGeneral.
            PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED,
            PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED -> PlayerErrorCode.DecoderGeneral
            PlaybackException.ERROR_CODE_DECODER_INIT_FAILED -> PlayerErrorCode.DecoderInitialization
            PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED -> PlayerErrorCode.DecoderGeneral
            PlaybackException.ERROR_CODE_DECODING_FAILED -> PlayerErrorCode.DecodingFailed
            PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES -> PlayerErrorCode.DecodingExceedsCapabilities
            PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED -> PlayerErrorCode.DecodingUnsupported
            else -> PlayerErrorCode.General
        }

    /**
     * Folds media3 IO, network, parsing and DRM codes into the coarser source codes; any code not
     * listed, such as a renderer or decoder code, yields General.
     */
    private fun mapSourceErrorCode(error: PlaybackException): SourceErrorCode =
        when (error.errorCode) {
            PlaybackException.ERROR_CODE_IO_UNSPECIFIED,
            PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE,
            PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND,
            PlaybackException.ERROR_CODE_IO_NO_PERMISSION,
            PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE -> SourceErrorCode.Io
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> SourceErrorCode.ConnectionFailed
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> SourceErrorCode.ConnectionTimeout
            PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> SourceErrorCode.HttpStatusCode
            PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED -> SourceErrorCode.ClearTextConnection
            // Malformed and unsupported container or manifest errors have no separate source code
            // and end up as General, the same as unmatched codes.
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED,
            PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED,
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED,
            PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED -> SourceErrorCode.General
            PlaybackException.ERROR_CODE_DRM_UNSPECIFIED,
            PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR,
            PlaybackException.ERROR_CODE_DRM_DISALLOWED_OPERATION,
            PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR -> SourceErrorCode.DrmGeneral
            PlaybackException.ERROR_CODE_DRM_SCHEME_UNSUPPORTED -> SourceErrorCode.DrmUnsupported
            PlaybackException.ERROR_CODE_DRM_PROVISIONING_FAILED,
            PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED -> SourceErrorCode.DrmRequestFailed
            // A revoked device is reported as DrmKeyExpired, the same code as an expired license.
            PlaybackException.ERROR_CODE_DRM_DEVICE_REVOKED,
            PlaybackException.ERROR_CODE_DRM_LICENSE_EXPIRED -> SourceErrorCode.DrmKeyExpired
            else -> SourceErrorCode.General
        }

    /**
     * Starts the sequence with the given error itself and follows
     * fallbackDecoderInitializationException until it is null, so the list always has at least one
     * entry; an error with two fallbacks gives three entries, the original first.
     */
    private fun getCauseChain(
        error: MediaCodecRenderer.DecoderInitializationException
    ): List<MediaCodecRenderer.DecoderInitializationException> =
        generateSequence(error) { it.fallbackDecoderInitializationException }.toList()

    private fun findSourceIdForPeriod(error: ExoPlaybackException, timeline: Timeline): String? {
        // Without a media period id the failing period cannot be located, so no source id is
        // returned.
        val mediaPeriodId = error.mediaPeriodId ?: return null
        return timeline.getSourceIdForPeriod(mediaPeriodId)
    }

    /**
     * When codecInformation is null every codec field is null and "type" is "audio", because
     * MimeTypes.isVideo is false for a null MIME type; any non-video codec is labelled audio as
     * well. Format fields are nested under "quality", and the stack trace becomes one frame per
     * line.
     */
    private fun buildErrorDetails(
        error: Exception,
        diagnosticInformation: String?,
        codecInformation: MediaCodecInfo?,
        format: Format?
    ): LinkedHashMap<String, Any?> =
        linkedMapOf<String, Any?>(
            "error" to error.message,
            "diagnostic_info" to diagnosticInformation,
            "codec_name" to codecInformation?.name,
            "type" to if (MimeTypes.isVideo(codecInformation?.mimeType)) "video" else "audio",
            "secure" to codecInformation?.secure,
            "tunneling" to codecInformation?.tunneling,
            "software" to codecInformation?.softwareOnly,
            "hardware" to codecInformation?.hardwareAccelerated,
            "vendor" to codecInformation?.vendor,
            "quality" to linkedMapOf<String, Any?>(
                "name" to format?.codecs,
                "bitrate" to format?.bitrate,
                "peak_bitrate" to format?.peakBitrate,
                "mimeType" to format?.containerMimeType,
            ),
            "capabilities" to codecInformation?.capabilities,
            "stack_trace" to error.stackTrace.joinToString("\n"),
        )
}
