/*
 * By default a time shift emits events and leaves the seek mode unset.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.api.SeekMode

internal interface TimeShiftService {
    fun timeShift(offset: Double, emitEvents: Boolean = true, seekMode: SeekMode? = null)
}
