package com.bitmovin.player.reactnative;

public final class R {
    private R() {
    }
}
