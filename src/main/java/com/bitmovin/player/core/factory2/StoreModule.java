/*
 * Module with three provider methods for cast holder and controller types. StoreQueryProvider,
 * StoreLoadProvider and StoreConfigProvider each wrap exactly one of them.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.cast.CastSessionController;
import com.bitmovin.player.core.cast.CastSessionHandler;
import com.bitmovin.player.core.cast.RemoteControlHolder;

public final class StoreModule {

    public final CastSessionHandler provideStoreQuery() {
        return null;
    }

    public final RemoteControlHolder provideStoreLoader() {
        return null;
    }

    public final CastSessionController provideStoreConfig() {
        return null;
    }

}
