package com.bitmovin.player.media.session;

public final class R {
    private R() {
    }
}
