/*
 * Wraps a media3 WebvttParser in a WebvttThumbnailParser. The single provider is asked again on
 * every get, so whether thumbnail parsers share one WebvttParser depends on that provider's scope.
 */
package com.bitmovin.player.core.thumbnail3;

import androidx.media3.extractor.text.webvtt.WebvttParser;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParserFactory implements Factory<WebvttThumbnailParser> {
  private final Provider<WebvttParser> parserProvider;

  public ParserFactory(Provider<WebvttParser> parserProvider) {
    this.parserProvider = parserProvider;
  }

  @Override
  public WebvttThumbnailParser get() {
    return newInstance(parserProvider.get());
  }

  public static ParserFactory create(Provider<WebvttParser> parserProvider) {
    return new ParserFactory(parserProvider);
  }

  public static WebvttThumbnailParser newInstance(WebvttParser parser) {
    return new WebvttThumbnailParser(parser);
  }
}
