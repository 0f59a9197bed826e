/*
 * Combines renderer reporting and disposal with registration of plain callbacks and
 * decoder-fallback listeners.
 */
package com.bitmovin.player.core.exo;

import com.bitmovin.player.base.internal.Disposable;
import com.bitmovin.player.core.decoder.DecoderFallbackListener;
import com.bitmovin.player.core.renderer.RendererReporter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface PlayerEvents extends RendererReporter, Disposable {

    public void addCallback(Function0<Unit> function0);

    public void addEventHandler(DecoderFallbackListener decoderFallbackListener);
}
