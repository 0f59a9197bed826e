/*
 * Component interface that hands out the Player and a playlist factory. Its nested factory builds
 * the component from the application context, player config, license key holder and ExoPlayer
 * config.
 */
package com.bitmovin.player.core.injection2;

import android.content.Context;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.core.exo.ExoPlayerConfig;
import com.bitmovin.player.core.source2.LicenseKeyHolder;

public interface PlayerComponent3 {

    interface PlayerProviderFactory {
        /**
         * Every subtype's factory takes these same four inputs.
         */
        PlayerComponent3 create2(Context applicationContext, PlayerConfig config, LicenseKeyHolder licenseKeyHolder, ExoPlayerConfig exoPlayerConfig);
    }

    Player getPlayer();

    PlaylistSourceProvider.PlaylistSourceFactory getPlaylistFactory();
}
