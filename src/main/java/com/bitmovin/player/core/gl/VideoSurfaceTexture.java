/*
 * Creates an external OES texture on the current GL context, attaches a SurfaceTexture to it, and
 * records through the frame callback whether a new frame is waiting. A renderer checks
 * isFrameAvailable, then calls update to latch the newest frame and refresh transformMatrix before
 * sampling textureId. The constructor and update issue GL calls, so both need the GL context
 * current on the calling thread.
 */
package com.bitmovin.player.core.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/*
 * This class wraps a SurfaceTexture backed by an external OES texture and tracks whether a new frame is available.
 */
public class VideoSurfaceTexture implements SurfaceTexture.OnFrameAvailableListener {

  private SurfaceTexture surfaceTexture;
  private int textureId;
  private volatile boolean frameAvailable;

  /**
   * A 4x4 column-major texture coordinate transform that getTransformMatrix overwrites on every
   * update; it is protected so subclasses can read it.
   */
  protected float[] transformMatrix = new float[16];

  public VideoSurfaceTexture() {
    IntBuffer res = IntBuffer.allocate(1);

    GLES20.glGenTextures(1, res);
    textureId = res.get(0);

    // bind the texture
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

    // Linear filtering for magnification and minification, plus clamp-to-edge wrapping, the only
    // wrap mode external OES textures allow.
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
      GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
      GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
      GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
      GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

    // Holds identity until the first update, so sampling before any frame leaves coordinates
    // untransformed.
    Matrix.setIdentityM(transformMatrix, 0);

    surfaceTexture = new SurfaceTexture(res.get(0));
    surfaceTexture.setOnFrameAvailableListener(this);
  }

  public void update() {
    // The flag is cleared before latching, so a frame that arrives during updateTexImage sets it
    // again instead of being lost.
    frameAvailable = false;
    surfaceTexture.updateTexImage();
    surfaceTexture.getTransformMatrix(transformMatrix);
  }

  public int getTextureId() {
    return textureId;
  }

  public SurfaceTexture getSurfaceTexture() {
    return surfaceTexture;
  }

  public boolean isFrameAvailable() {
    return this.frameAvailable;
  }

  @Override
  public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    frameAvailable = true;
  }
}
