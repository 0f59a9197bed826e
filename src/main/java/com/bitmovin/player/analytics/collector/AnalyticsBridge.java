package com.bitmovin.player.analytics.collector;

import com.bitmovin.analytics.api.CustomData;
import com.bitmovin.analytics.api.SourceMetadata;
import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.analytics.AnalyticsApi;
import com.bitmovin.player.api.source.Source;

/**
 * Interface extending the analytics API with player and source specific methods.
 */
public interface AnalyticsBridge extends AnalyticsApi {
  /**
   * Attaches a player instance to the analytics component.
   * @param player The player instance
   */
  void attachPlayer(Player player);

  /**
   * Sets the CustomData for a specific source.
   * @param source The source instance for which the data applies
   * @param customData The CustomData for the given source.
   */
  void setCustomData(Source source, CustomData customData);

  /**
   * Sets the SourceMetadata for a specific source.
   * @param source The source instance for which the data applies
   * @param sourceMetadata The SourceMetadata for the given source.
   */
  void setSourceMetadata(Source source, SourceMetadata sourceMetadata);
}
