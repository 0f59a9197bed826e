/*
 * GLSurfaceView that hosts the VR renderer and turns the renderer's SurfaceTexture into a Surface
 * for video output. The renderer calls back into this view once its texture exists on the GL
 * thread, and the view passes the new Surface on to a registered SurfaceListener.
 */
package com.bitmovin.player.core.vr;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.vr.VrRenderer;

public class VrGlView extends GLSurfaceView implements SurfaceTextureListener {
  public interface SurfaceListener {
    void onSurfaceAvailable(Surface surface);
  }

  private Surface surface;
  private SurfaceTexture surfaceTexture;
  private VrSurfaceRenderer renderer;
  private SurfaceListener surfaceListener;

  public VrGlView(Context context, Player player) {
    super(context);
    this.init(player);
  }

  private void init(Player player) {
    this.setEGLContextClientVersion(2);
    // Asks GLSurfaceView to keep the EGL context across pause, so the renderer's GL objects need
    // not be rebuilt on resume.
    this.setPreserveEGLContextOnPause(true);

    this.renderer = new VrSurfaceRenderer(player);
    // The view registers as the renderer's texture listener before rendering starts, so the
    // callback in onSurfaceCreated reaches it.
    this.renderer.setSurfaceListener(this);
    this.setRenderer(renderer);
  }

  public void setPlayer(Player player) {
    this.renderer.setPlayer(player);
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture) {
    this.surfaceTexture = surfaceTexture;
    // A new Surface is wrapped around each texture the renderer announces; the previous one is
    // released once the listener has the new one.
    Surface previousSurface = surface;
    surface = new Surface(this.surfaceTexture);

    // A listener set after this point gets no call for the current Surface.
    if (surfaceListener != null) {
      surfaceListener.onSurfaceAvailable(surface);
    }
    if (previousSurface != null) {
      previousSurface.release();
    }
  }

  public VrRenderer getVrController() {
    return renderer;
  }

  public void setSurfaceListener(SurfaceListener surfaceListener) {
    this.surfaceListener = surfaceListener;
  }
}
