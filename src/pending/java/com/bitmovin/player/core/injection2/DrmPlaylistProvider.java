/*
 * Subtype of PlaylistSourceProvider whose factory adds nothing to PlaylistSourceFactory.
 */
package com.bitmovin.player.core.injection2;

public interface DrmPlaylistProvider extends PlaylistSourceProvider {

    interface DrmPlaylistProviderFactory extends PlaylistSourceProvider.PlaylistSourceFactory {
    }
}
