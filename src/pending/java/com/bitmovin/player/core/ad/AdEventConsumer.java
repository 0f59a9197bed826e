/*
 * Contract for adding and removing LinearAd2 listeners, setting an AdEvent2 source and exposing
 * the current AdPlaybackState.
 */
package com.bitmovin.player.core.ad;

import com.bitmovin.player.core.ads4.AdPlaybackState;
import com.bitmovin.player.core.ads4.LinearAd2;

public interface AdEventConsumer {
  void addListener(LinearAd2 linearAd);

  void setSource(AdEvent2 source);

  void removeListener(LinearAd2 linearAd);

  AdPlaybackState getController();
}
