/*
 * Contract for setting and clearing the LinearAd in play, emitting its AdEvent2s and exposing
 * the current AdPlaybackState.
 */
package com.bitmovin.player.core.ad;

import com.bitmovin.player.core.ads4.AdPlaybackState;
import com.bitmovin.player.core.ads.LinearAd;

public interface AdEventConsumer {
  void setLinearAd(LinearAd linearAd);

  void emit(AdEvent2 event);

  void clearLinearAd(LinearAd linearAd);

  AdPlaybackState getAdSession();
}
