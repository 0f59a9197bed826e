/*
 * Marks an AdPlayerListener as the sink for ad playback callbacks; its start, resume, complete,
 * finish, quartile and begin overrides only delegate to the inherited defaults.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.api.advertising.AdQuartile

internal interface AdPlaybackEventSender : AdPlayerListener {
    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onComplete() {
        super.onComplete()
    }

    override fun onFinish() {
        super.onFinish()
    }

    override fun onQuartile(quartile: AdQuartile) {
        super.onQuartile(quartile)
    }

    override fun onBegin() {
        super.onBegin()
    }
}
