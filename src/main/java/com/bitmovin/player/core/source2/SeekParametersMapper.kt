/*
 * Maps a public seek mode onto ExoPlayer seek parameters. The when has no else, so any new mode
 * needs a branch here.
 */
package com.bitmovin.player.core.source2

import androidx.media3.exoplayer.SeekParameters
import com.bitmovin.player.api.SeekMode

internal object SeekParametersMapper {
    fun toSeekParameters(seekMode: SeekMode): SeekParameters = when (seekMode) {
        SeekMode.Exact -> SeekParameters.EXACT
        SeekMode.ClosestSync -> SeekParameters.CLOSEST_SYNC
    }
}
