package com.bitmovin.player.core.source2;

import com.bitmovin.player.api.SeekMode;

public interface TimeShiftHandler {
    void timeShift(double offset, boolean emitEvents, SeekMode seekMode);

    abstract class DefaultImpls {
        // Bit 2 of the mask marks emitEvents as omitted, bit 4 marks seekMode as omitted
        public static void timeShift$default(TimeShiftHandler handler, double offset, boolean emitEvents, SeekMode seekMode, int defaultMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: timeShift");
            }
            handler.timeShift(offset, (defaultMask & 2) != 0 ? true : emitEvents, (defaultMask & 4) != 0 ? null : seekMode);
        }
    }
}
