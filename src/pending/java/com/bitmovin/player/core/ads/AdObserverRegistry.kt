package com.bitmovin.player.core.ads

internal interface AdObserverRegistry {

    fun addObserver(observer: AdViewObserver) {
        observers += observer
    }

    var observers: List<AdViewObserver>
}
