/*
 * Audio quality component that can also report playback audio data as an AudioQuality.
 */
package com.bitmovin.player.core.quality;

import com.bitmovin.player.api.media.audio.quality.AudioQuality;

public interface CastAudioQualityProvider extends AudioQualityComponent {
    AudioQuality getPlaybackAudioData();
}
