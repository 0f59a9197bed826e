/*
 * Dagger factory that yields the media3 SubtitleParser.Factory built from the PlayerConfig by
 * SubtitleModule.Companion.createSubtitleParserFactory. The produced type is written as
 * SubtitleParser.Factory so it stays distinct from the Dagger Factory interface this class
 * implements.
 */
package com.bitmovin.player.core.factory2;

import androidx.media3.extractor.text.SubtitleParser;
import com.bitmovin.player.api.PlayerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SubtitleParserProvider implements Factory<SubtitleParser.Factory> {
  private final Provider<PlayerConfig> playerConfigProvider;

  public SubtitleParserProvider(Provider<PlayerConfig> playerConfigProvider) {
    this.playerConfigProvider = playerConfigProvider;
  }

  @Override
  public SubtitleParser.Factory get() {
    // The PlayerConfig is fetched from its provider on every call, not captured at construction.
    return newInstance(playerConfigProvider.get());
  }

  public static SubtitleParserProvider newInstance(Provider<PlayerConfig> playerConfigProvider) {
    return new SubtitleParserProvider(playerConfigProvider);
  }

  public static SubtitleParser.Factory newInstance(PlayerConfig playerConfig) {
    // Throws a NullPointerException if the subtitle parser factory comes back null.
    return Preconditions.checkNotNullFromProvides(SubtitleModule.Companion.createSubtitleParserFactory(playerConfig));
  }
}
