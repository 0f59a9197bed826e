package com.bitmovin.player.core.sync;

import com.bitmovin.player.base.internal.Disposable;

/**
 * Provides the offset of the (synchronized) wall-clock time to {@link android.os.SystemClock#elapsedRealtime()}.
 */
public interface TimeOffsetProvider extends Disposable {

    long getOffset();
}
