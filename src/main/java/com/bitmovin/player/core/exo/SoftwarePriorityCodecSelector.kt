/*
 * Reorders the default decoder list so software decoders come before hardware ones; the lookup is
 * injectable and defaults to the library's default selector.
 */
package com.bitmovin.player.core.exo

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector

internal class SoftwarePriorityCodecSelector(
    private val getDefaultDecoderInfos: (String, Boolean, Boolean) -> List<MediaCodecInfo> = MediaCodecSelector.DEFAULT::getDecoderInfos
) : MediaCodecSelector {
    override fun getDecoderInfos(
        mimeType: String,
        requiresSecureDecoder: Boolean,
        requiresTunnelingDecoder: Boolean
    ): List<MediaCodecInfo> {
        // partition keeps the original order within each group, so [hwA, swB, hwC, swD] becomes
        // [swB, swD, hwA, hwC].
        val (hardwareDecoders, softwareDecoders) = getDefaultDecoderInfos(
            mimeType,
            requiresSecureDecoder,
            requiresTunnelingDecoder
        ).partition { it.hardwareAccelerated }
        return softwareDecoders + hardwareDecoders
    }
}
