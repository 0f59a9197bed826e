/*
 * Disposable contract for audio quality components. It shares one constant "auto" AudioQuality
 * with zero bitrates and no codec, and a singleton Holder exposed as a constant.
 */
package com.bitmovin.player.core.quality;

import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.base.internal.Disposable;

public interface AudioQualityComponent extends Disposable {
    public static final AudioQuality autoQuality = new AudioQuality("auto", "auto", 0, 0, 0, null);
    public static final Holder holder = Holder.instance;

    public static final class Holder {
        static final Holder instance = new Holder();

        private Holder() {
        }
    }
}
