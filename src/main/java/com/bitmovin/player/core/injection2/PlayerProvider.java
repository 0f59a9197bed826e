/*
 * Narrows PlayerComponent3 so that its nested factory returns this subtype. The factory takes the
 * same four inputs as create2.
 */
package com.bitmovin.player.core.injection2;

import android.content.Context;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.core.exo.ExoPlayerConfig;
import com.bitmovin.player.core.source2.LicenseKeyHolder;

public interface PlayerProvider extends PlayerComponent3 {

    interface PlayerFactory {
        PlayerProvider create(Context applicationContext, PlayerConfig config, LicenseKeyHolder licenseKeyHolder, ExoPlayerConfig exoPlayerConfig);
    }
}
