/*
 * Returns true only when the IMA ads manager exists and reports a cue-point list that is present
 * but empty; a null manager or a null list gives false.
 */
package com.bitmovin.player.core.ads2;

import com.google.ads.interactivemedia.v3.api.AdsManager;

import java.util.List;

public abstract class AdCuePointUtils {
    public static final boolean hasEmptyCuePoints(AdsManager adsManager) {
        if (adsManager != null) {
            List<Float> cuePoints = adsManager.getAdCuePoints();
            if (cuePoints != null && cuePoints.size() == 0) {
                return true;
            }
        }
        return false;
    }
}
