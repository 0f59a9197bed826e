/*
 * Module whose provideSource method backs SourceProvider's LicenseStatusStore binding.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.injection.LicenseStatusStore;

public final class SourceModule2 {

    public final LicenseStatusStore provideSource() {
        return null;
    }

}
