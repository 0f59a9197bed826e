package com.bitmovin.player.core.track;

import com.bitmovin.media3.common.TrackGroup;

public interface TrackIdMapper {
    TrackGroup getTrackGroup(String str);

    String getTrackId(TrackGroup trackGroup);
}
