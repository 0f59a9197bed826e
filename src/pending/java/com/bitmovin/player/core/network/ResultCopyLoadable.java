package com.bitmovin.player.core.network;

import androidx.media3.exoplayer.upstream.ParsingLoadable;

/*
 Copy of a ParsingLoadable whose parsed result can be replaced afterwards.
*/
public class ResultCopyLoadable<T> extends ParsingLoadable<T> {
    public ResultCopyLoadable(ParsingLoadable<T> other) {
        super(other.dataSource, other.dataSpec, other.type, other.parser, other.loadTaskId);
        result = other.getResult();
    }

    public void setResult(T newResult) {
        result = newResult;
    }
}
