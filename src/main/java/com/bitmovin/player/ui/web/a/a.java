/*
 * Disposable handle that yields an Ad through a().
 */
package com.bitmovin.player.ui.web.a;

import com.bitmovin.player.api.advertising.Ad;
import com.bitmovin.player.base.internal.Disposable;

public interface a extends Disposable {
    Ad a();
}
