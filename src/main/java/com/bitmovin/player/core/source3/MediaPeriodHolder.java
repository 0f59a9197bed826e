/*
 * Reaches a MediaPeriod through a holder whose held period may itself be another holder, and
 * removes one such wrapping layer when it is present.
 */
package com.bitmovin.player.core.source3;

import androidx.media3.exoplayer.source.MediaPeriod;

public interface MediaPeriodHolder {
    MediaPeriod getMediaPeriod();
    MediaPeriod getInnerMediaPeriod();

    abstract class MediaPeriodHolderUtil {
        /**
         * Goes one level deep only. If the held period is also a holder, that holder's inner
         * period is returned; otherwise the held period is returned as it is.
         */
        public static MediaPeriod unwrap(MediaPeriodHolder holder) {
            MediaPeriod mediaPeriod = holder.getMediaPeriod();
            if (mediaPeriod instanceof MediaPeriodHolder) {
                return ((MediaPeriodHolder) mediaPeriod).getInnerMediaPeriod();
            }
            return mediaPeriod;
        }
    }
}
