/*
 * Subtype of PlaylistSourceProvider whose factory adds nothing to PlaylistSourceFactory.
 */
package com.bitmovin.player.core.injection2;

public interface LivePlaylistProvider extends PlaylistSourceProvider {

    interface LivePlaylistProviderFactory extends PlaylistSourceProvider.PlaylistSourceFactory {
    }
}
