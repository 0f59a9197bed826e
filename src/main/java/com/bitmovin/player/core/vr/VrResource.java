/*
 * Marker type for VR components that can be disposed; it adds nothing to Disposable.
 */
package com.bitmovin.player.core.vr;

import com.bitmovin.player.base.internal.Disposable;

public interface VrResource extends Disposable {
}
