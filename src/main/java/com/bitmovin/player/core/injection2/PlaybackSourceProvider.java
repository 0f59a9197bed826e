/*
 * Exposes an ad source. Its nested factory creates the provider without taking any arguments.
 */
package com.bitmovin.player.core.injection2;

import com.bitmovin.player.core.ads.AdSource;

public interface PlaybackSourceProvider {

    AdSource getSource();

    interface SourceFactory {
        PlaybackSourceProvider create();
    }
}
