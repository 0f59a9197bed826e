/*
 * Pairs an ad player with the wall-clock time, in milliseconds, at which the pair was built;
 * neither value changes afterwards.
 */
package com.bitmovin.player.core.ads2;

import com.bitmovin.player.core.ads.AdPlayer;

class TimestampedAd {
    private AdPlayer ad;
    private long createdAtMillis;

    TimestampedAd(AdPlayer ad) {
        this.ad = ad;
        this.createdAtMillis = System.currentTimeMillis();
    }

    public long getCreatedAtMillis() {
        return this.createdAtMillis;
    }

    public AdPlayer getAd() {
        return this.ad;
    }
}
