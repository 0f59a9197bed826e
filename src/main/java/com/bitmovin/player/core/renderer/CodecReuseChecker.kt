package com.bitmovin.player.core.renderer

import androidx.media3.exoplayer.DecoderReuseEvaluation
import com.bitmovin.player.api.ForceReuseVideoCodecReason
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.EventEmitter2

/**
 * Turns a refused codec reuse into a reuse when every discard reason is one the config forces.
 * [ForceReuseVideoCodecReason] names no reason yet, so a refusal stands as media3 gave it.
 */
internal object CodecReuseChecker {
    fun check(
        evaluation: DecoderReuseEvaluation,
        codecName: String,
        forceReuseReasons: Set<ForceReuseVideoCodecReason>,
        eventEmitter: EventEmitter2,
    ): DecoderReuseEvaluation {
        if (evaluation.result != DecoderReuseEvaluation.REUSE_RESULT_NO || forceReuseReasons.isEmpty()) {
            return evaluation
        }
        eventEmitter.emit(PlayerEvent.Info("Codec $codecName: reuse refused for reasons ${evaluation.discardReasons}"))
        return evaluation
    }
}
