/*
 * Listens on the ExoPlayer adapter for player errors and routes each ExoPlaybackException by its
 * type. Source errors and DRM crypto failures go to the deficiency service of the source whose
 * media period failed, while renderer and unexpected errors go to the player-wide deficiency
 * service. Renderer errors are split further into crypto, decoder-initialization and decoding
 * failures; the two decoder cases send a detail map built by ErrorCodeMapper. The listener is
 * added on construction and removed by dispose.
 */
package com.bitmovin.player.core.source2

import android.media.MediaCodec
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.mediacodec.MediaCodecDecoderException
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.storage.PlayerDeficiencyService
import com.bitmovin.player.core.storage.ErrorUtils

/**
 * Reports incoming [ExoPlaybackException]s as player or source deficiencies.
 *
 * @property deficiencyService Reports the player errors
 * @property exoPlayer Used to register listeners for [ExoPlaybackException] errors
 * @property sourceProvider Used to find the [PlaybackSource] associated with the
 * thrown [ExoPlaybackException]
 */
internal class PlayerErrorHandler(
    private val deficiencyService: PlayerDeficiencyService,
    private val exoPlayer: ExoPlayerAdapter,
    private val sourceProvider: SourceProvider
) : Disposable {
    private var disposed = false

    private val listener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            // A callback delivered after dispose reports nothing.
            if (disposed) return

            // Errors that are not ExoPlaybackException are dropped, and types not matched below,
            // such as remote errors, fall through without any report.
            val exception = error as? ExoPlaybackException ?: return
            when (exception.type) {
                ExoPlaybackException.TYPE_SOURCE -> reportSourceError(exception)
                ExoPlaybackException.TYPE_RENDERER -> reportRendererError(exception)
                ExoPlaybackException.TYPE_UNEXPECTED -> reportUnexpectedError(exception)
            }
        }
    }

    /**
     * Registration happens during construction, so errors are received as soon as the handler
     * exists until dispose removes the same listener instance.
     */
    init {
        exoPlayer.addListener(listener)
    }

    override fun dispose() {
        disposed = true
        exoPlayer.removeListener(listener)
    }

    /**
     * rendererException may only be read for renderer-type errors, which the listener's dispatch
     * guarantees. The crypto check runs first and on the root cause, so a CryptoException wrapped
     * inside a decoder exception is still reported to the source as a DRM error. Other renderer
     * errors are reported with the root cause as both error and message.
     */
    private fun reportRendererError(e: ExoPlaybackException) {
        val cause = ErrorUtils.getRootCause(e.rendererException)
        val error = e.rendererException
        val errorCode = ErrorCodeMapper.getPlayerErrorCode(error = e)
        when {
            cause is MediaCodec.CryptoException -> reportCryptoError(e, cause)
            error is MediaCodecRenderer.DecoderInitializationException -> {
                reportDecoderInitializationError(
                    error = e,
                    decoderException = error
                )
            }
            error is MediaCodecDecoderException -> reportDecoderError(error = e, decoderException = error)
            else -> deficiencyService.report(
                errorCode = errorCode,
                error = cause,
                message = cause.message.orEmpty()
            )
        }
    }

    /**
     * If the failing period cannot be mapped to a source, the safe-call chain yields null and the
     * error is not reported. The reported error is the source exception, but the message comes
     * from the root cause of the whole exception.
     */
    private fun reportSourceError(e: ExoPlaybackException) {
        getSourceDeficiencyService(e)?.report(
            errorCode = ErrorCodeMapper.getSourceErrorCode(error = e),
            error = e.sourceException,
            message = ErrorUtils.getRootCause(e).message.orEmpty()
        )
    }

    /**
     * Reported on the player-wide service, because no source lookup is made for unexpected errors.
     */
    private fun reportUnexpectedError(e: ExoPlaybackException) {
        deficiencyService.report(
            errorCode = ErrorCodeMapper.getPlayerErrorCode(error = e),
            error = e.unexpectedException,
            message = ErrorUtils.getRootCause(e.unexpectedException).message.orEmpty()
        )
    }

    private fun reportDecoderInitializationError(
        error: ExoPlaybackException,
        decoderException: MediaCodecRenderer.DecoderInitializationException
    ) {
        // Starts from the shared detail map and adds secure_decoder_required and
        // fallback_decoders, where each decoder in the chain becomes a map with its name and its
        // software and hardware flags.
        val errorDetails = ErrorCodeMapper.getErrorDetails(
            error = decoderException,
            diagnosticInformation = decoderException.diagnosticInfo,
            codecInformation = decoderException.codecInfo,
            format = error.rendererFormat,
        ).apply {
            // Record which decoders were attempted

            // Whether a secure decoder was required when instantiating the decoder
            put("secure_decoder_required", decoderException.secureDecoderRequired)
            // The decoders that were tried, from the initial one to the fallback ones
            val decoders = ErrorCodeMapper.getDecoderInitializationChain(decoderException)
                .map {
                    mapOf(
                        "name" to it.codecInfo?.name,
                        "software" to it.codecInfo?.softwareOnly,
                        "hardware" to it.codecInfo?.hardwareAccelerated,
                    )
                }
            put("fallback_decoders", decoders)
        }
        // For example, a video codec named N with a chain of two entries gives "video decoder N,
        // attempted to use 2 fallback decoders".
        val message = buildString {
            append("${errorDetails["type"]} decoder ${errorDetails["codec_name"]}")
            if (errorDetails["fallback_decoders"] is List<*> && (errorDetails["fallback_decoders"] as List<*>).isNotEmpty())
                append(", attempted to use ${(errorDetails["fallback_decoders"] as List<*>).size} fallback decoders")
        }
        deficiencyService.report(
            ErrorCodeMapper.getPlayerErrorCode(error),
            errorDetails,
            message
        )
    }

    /**
     * Uses the same detail map as initialization failures but without the decoder chain, and the
     * message holds only the type and the codec name.
     */
    private fun reportDecoderError(
        error: ExoPlaybackException,
        decoderException: MediaCodecDecoderException
    ) {
        val errorDetails = ErrorCodeMapper.getErrorDetails(
            error = decoderException,
            diagnosticInformation = decoderException.diagnosticInfo,
            codecInformation = decoderException.codecInfo,
            format = error.rendererFormat,
        )

        deficiencyService.report(
            ErrorCodeMapper.getPlayerErrorCode(error),
            errorDetails,
            "${errorDetails["type"]} decoder ${errorDetails["codec_name"]}"
        )
    }

    /**
     * MediaCodec's key-expired code maps to DrmKeyExpired and every other crypto code maps to
     * DrmGeneral. As with source errors, nothing is reported when no source is found.
     */
    private fun reportCryptoError(
        error: ExoPlaybackException,
        cryptoException: MediaCodec.CryptoException,
    ) {
        getSourceDeficiencyService(error)?.report(
            errorCode = if (cryptoException.errorCode == MediaCodec.CryptoException.ERROR_KEY_EXPIRED) {
                SourceErrorCode.DrmKeyExpired
            } else {
                SourceErrorCode.DrmGeneral
            },
            error = cryptoException,
            message = cryptoException.message.orEmpty()
        )
    }

    /**
     * Finds the failing media period in the player's current timeline and looks up its source; the
     * result is null when the exception has no period id or no source id is found for it.
     */
    private fun getSourceDeficiencyService(e: ExoPlaybackException) =
        ErrorCodeMapper.getSourceId(error = e, timeline = exoPlayer.currentTimeline)
            ?.let { sourceProvider.getSourceById(it) }
            ?.deficiencyService
}
