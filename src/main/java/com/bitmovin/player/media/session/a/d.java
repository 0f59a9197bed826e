/*
 * Media session that also exposes its underlying media3 MediaSession through a().
 */
package com.bitmovin.player.media.session.a;

import com.bitmovin.player.api.media.session.MediaSession;

public interface d extends MediaSession {
    androidx.media3.session.MediaSession a();
}
