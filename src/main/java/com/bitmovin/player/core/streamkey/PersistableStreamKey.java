package com.bitmovin.player.core.streamkey;

import androidx.media3.common.StreamKey;
import com.bitmovin.player.core.download2.Persistable;

/*
 The indices of a media3 StreamKey (a final class) as a key of the track-state file: equal, and
 ordered, as the StreamKey they stand for.
*/
public abstract class PersistableStreamKey implements Persistable {

    public final int periodIndex;
    public final int groupIndex;
    public final int streamIndex;

    protected PersistableStreamKey(int periodIndex, int groupIndex, int streamIndex) {
        this.periodIndex = periodIndex;
        this.groupIndex = groupIndex;
        this.streamIndex = streamIndex;
    }

    protected PersistableStreamKey(int groupIndex, int streamIndex) {
        this(0, groupIndex, streamIndex);
    }

    public StreamKey toStreamKey() {
        return new StreamKey(periodIndex, groupIndex, streamIndex);
    }

    @Override
    public int compareTo(Object other) {
        return toStreamKey().compareTo(((PersistableStreamKey) other).toStreamKey());
    }

    @Override
    public boolean equals(Object other) {
        return other != null && getClass() == other.getClass()
            && toStreamKey().equals(((PersistableStreamKey) other).toStreamKey());
    }

    @Override
    public int hashCode() {
        return toStreamKey().hashCode();
    }
}
