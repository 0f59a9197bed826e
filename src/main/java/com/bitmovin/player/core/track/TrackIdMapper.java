/*
 * Two-way lookup between string track ids and media TrackGroups.
 */
package com.bitmovin.player.core.track;

import androidx.media3.common.TrackGroup;

public interface TrackIdMapper {
    TrackGroup getTrackGroup(String str);

    String getTrackId(TrackGroup trackGroup);
}
