/*
 * Callback for the SurfaceTexture the VR renderer creates; VrGlView implements it.
 */
package com.bitmovin.player.core.vr;

import android.graphics.SurfaceTexture;

public interface SurfaceTextureListener {
  void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture);
}
