/*
 * Subtype of PlaylistSourceProvider whose factory adds nothing to PlaylistSourceFactory.
 */
package com.bitmovin.player.core.injection2;

public interface PlaylistProvider extends PlaylistSourceProvider {

    interface PlaylistProviderFactory extends PlaylistSourceProvider.PlaylistSourceFactory {
    }
}
