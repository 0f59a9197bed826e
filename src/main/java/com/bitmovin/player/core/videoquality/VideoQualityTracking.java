/*
 * Marks a disposable video-quality tracker and holds the shared auto quality value.
 */
package com.bitmovin.player.core.videoquality;

import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.base.internal.Disposable;

public interface VideoQualityTracking extends Disposable {
    public static final Singleton SINGLETON = Singleton.INSTANCE;
    /**
     * Placeholder for automatic selection: id and label "auto", every numeric field -1, no codec.
     */
    public static final VideoQuality autoQuality = new VideoQuality("auto", "auto", -1, -1, -1, null, -1.0f, -1, -1);

    final class Singleton {
        static final Singleton INSTANCE = new Singleton();

        private Singleton() {
        }
    }
}
