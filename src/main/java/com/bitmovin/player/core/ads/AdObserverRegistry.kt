/*
 * The default addObserver appends by assigning a new list to observers.
 */
package com.bitmovin.player.core.ads

internal interface AdObserverRegistry {

    fun addObserver(observer: AdItemScheduler) {
        observers += observer
    }

    var observers: List<AdItemScheduler>
}
