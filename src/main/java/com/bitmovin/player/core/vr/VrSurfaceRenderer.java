/*
 * Renders 360° video from an external SurfaceTexture onto a full-screen quad, once in mono and
 * once per eye in stereo. onSurfaceCreated compiles the shaders, looks up the attribute and
 * uniform locations, uploads the quad geometry into GL buffers, creates the video texture and
 * hands its SurfaceTexture to the listener. onSurfaceChanged records the viewport size.
 * onDrawFrame runs the update callbacks, builds the inverse projection combined with the viewing
 * rotation, latches the latest video frame and draws. All of this runs on the GLSurfaceView render
 * thread, and the draw path needs the objects that onSurfaceCreated creates.
 */
package com.bitmovin.player.core.vr;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.vr.VrContentType;
import com.bitmovin.player.api.vr.VrRenderer;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;
import com.bitmovin.player.core.gl.Shader;
import com.bitmovin.player.core.gl.ShaderProgram;
import com.bitmovin.player.core.gl.ShaderUniform;
import com.bitmovin.player.core.gl.VideoSurfaceTexture;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class VrSurfaceRenderer implements GLSurfaceView.Renderer, VrRenderer {
  /**
   * Used when there is no player or no viewing direction; all three angles are zero, which means
   * no rotation.
   */
  private static final ViewingDirection DEFAULT_DIRECTION = new ViewingDirection(0.0, 0.0, 0.0);

  /**
   * Two-component corners of a quad that covers the whole clip-space square from -1 to 1, going
   * counter-clockwise from the bottom left.
   */
  private static float[] QUAD_VERTICES = new float[] {
      -1.0f, -1.0f,
      1.0f, -1.0f,
      1.0f, 1.0f,
      -1.0f, 1.0f
  };

  /**
   * Two triangles that share the diagonal from corner 0 to corner 2 cover the quad with six
   * indices.
   */
  private static short[] QUAD_INDICES = new short[] {
      0, 1, 2,
      0, 2, 3
  };

  /**
   * Client-side copies of the geometry, uploaded once into the GL buffers named by the ids below.
   */
  private FloatBuffer vertexBuffer;
  private ShortBuffer indexBuffer;
  private int vertexBufferId;
  private int indexBufferId;
  /**
   * Location of aVertexPosition in the linked program, read in onSurfaceCreated.
   */
  private int positionAttribute;

  private VideoSurfaceTexture texture;
  private ShaderProgram program;

  /**
   * Handles to the shader uniforms, created after the program links; they are null until
   * onSurfaceCreated runs.
   */
  private ShaderUniform eyeUniform;
  private ShaderUniform samplerUniform;
  private ShaderUniform projInverseUniform;
  private ShaderUniform contentTypeUniform;
  private ShaderUniform distortionCoefficientsUniform;
  private ShaderUniform distortionMaxFovSquaredUniform;
  private ShaderUniform fovOffsetUniform;
  private ShaderUniform fovScaleUniform;
  private SourceConfig sourceConfig;

  /**
   * Size in pixels from the last onSurfaceChanged, used for the aspect ratio and for splitting the
   * width between the eyes.
   */
  private int viewportWidth;
  private int viewportHeight;

  /**
   * Twelve polynomial coefficients in rSquared for the vertex shader's DistortionFactor. With all
   * of them zero the polynomial evaluates to 0, the factor is 1 and corners stay where they are.
   */
  private float[] distortionCoefficients = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,};

  /**
   * Sent as uDistortionMaxFovSquared, the upper clamp on the squared radius fed to the distortion
   * polynomial.
   */
  private float scale = 1.0f;

  /**
   * Offset used by Distort to map unit-square coordinates to tangent angles, one row per eye
   * number passed to drawEye.
   */
  private float[][] fovOffsets = new float[][]{{1.0f, 1.0f}, {1.0f, 1.0f}};

  /**
   * Scale for that mapping, shared by both eyes. With scale 1 and offset 1, a unit-square x of 0.5
   * maps to tangent -0.5 and back to 0.5.
   */
  private float[] fovScales = {1.0f, 1.0f};

  private Player player;
  /**
   * Wall-clock time of the current frame and the gap since the previous frame, both in
   * milliseconds.
   */
  private long frameTimeMillis;
  private long deltaMillis;

  private SurfaceTextureListener surfaceListener;

  /**
   * Callbacks run once per frame before drawing. A HashSet ignores a callback added twice and
   * gives no call order.
   */
  private Set updateCallbacks;

  public VrSurfaceRenderer(Player player) {
    this.player = player;
    this.updateCallbacks = new HashSet();

    // Native byte order matches what GL reads. After put the position sits at the end, so it is
    // reset to 0 for the upload.
    vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    ((Buffer) vertexBuffer.put(QUAD_VERTICES)).position(0);

    indexBuffer = ByteBuffer.allocateDirect(QUAD_INDICES.length * 4).order(ByteOrder.nativeOrder()).asShortBuffer();
    ((Buffer) indexBuffer.put(QUAD_INDICES)).position(0);
  }

  /**
   * Zero means no frame has been drawn yet, so the first frame reports a delta of 0.
   */
  private long lastFrameMillis = 0;

  /**
   * Draws the quad for one eye with the given inverse projection-rotation matrix. It binds the
   * program, video texture and vertex buffer, sends every uniform, then sets the viewport. Eye 0
   * starts at x 0 and eye 1 at half the width; in stereo each eye covers half the width. With
   * width 1920 in stereo, eye 1 gets x 960 and width 960, while mono eye 0 gets the full 1920.
   */
  private void drawEye(int eye, float[] projInverse) {
    GLES20.glUseProgram(program.getProgramId());
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(36197, 0);
    GLES20.glBindTexture(36197, texture.getTextureId());
    ((Buffer) vertexBuffer).position(0);
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
    // Two components per vertex, tightly packed, read from offset 0 of the bound vertex buffer
    // rather than from client memory.
    GLES20.glVertexAttribPointer(positionAttribute, 2, 5126, false, 0, 0);
    GLES20.glEnableVertexAttribArray(positionAttribute);
    eyeUniform.setValue(eye);
    samplerUniform.setValue(0.0f);

    // A missing source config or content type falls back to Single. The values 0, 1 and 2 must
    // match the fragment shader: 1 splits the texture width between the eyes, 2 splits the height,
    // and anything else samples the whole frame.
    VrContentType vrContentType = this.sourceConfig != null ? sourceConfig.getVrConfig().getVrContentType() : null;
    switch (vrContentType == null ? VrContentType.Single : vrContentType) {
      case Single:
        contentTypeUniform.setValue(0.0f);
        break;
      case Sbs:
        contentTypeUniform.setValue(1.0f);
        break;
      case Tab:
        contentTypeUniform.setValue(2.0f);
        break;
    }
    projInverseUniform.setValues(projInverse);
    distortionCoefficientsUniform.setValues(distortionCoefficients);
    distortionMaxFovSquaredUniform.setValue(scale);
    // Only this eye's row is sent, so drawing eye 1 needs a second row in fovOffsets.
    fovOffsetUniform.setValues(fovOffsets[eye]);
    fovScaleUniform.setValues(fovScales);
    GLES20.glViewport((viewportWidth / 2) * eye, 0, (viewportWidth) / ((this.player.getVr().isStereo()) ? 2 : 1), viewportHeight);

    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
    // Six indices, that is two triangles, read from the bound element buffer at offset 0.
    GLES20.glDrawElements(4, 6, 5123, 0);
  }

  @Override
  public void addUpdateCallback(UpdateCallback callback) {
    this.updateCallbacks.add(callback);
  }

  @Override
  public void onDrawFrame(GL10 gl10) {
    long frameTimeMillis = System.currentTimeMillis();
    this.frameTimeMillis = frameTimeMillis;

    if (this.lastFrameMillis == 0) {
      this.lastFrameMillis = frameTimeMillis;
    }

    this.deltaMillis = frameTimeMillis - this.lastFrameMillis;
    this.lastFrameMillis = frameTimeMillis;

    Iterator iterator = this.updateCallbacks.iterator();

    while (iterator.hasNext()) {
      VrRenderer.UpdateCallback callback = (VrRenderer.UpdateCallback) iterator.next();
      // Delta converted to seconds, so 16 ms becomes 0.016.
      callback.update(this.deltaMillis / 1000.0D);
    }

    float[] projViewRotation = new float[16];

    Matrix.setIdentityM(projViewRotation, 0);

    // 90° vertical field of view with near 0.1 and far 10. Aspect is one eye's width over its
    // height, so 1920x1080 gives about 1.78 in mono and 0.89 in stereo.
    Matrix.perspectiveM(projViewRotation, 0, 90.0f, ((float) viewportWidth / (this.player.getVr().isStereo() ? 2 : 1)) / (float) viewportHeight, 0.1F, 10.0f);
    float[] viewRotation = new float[16];

    Matrix.setIdentityM(viewRotation, 0);

    float[] viewPitch = new float[16];

    Matrix.setIdentityM(viewPitch, 0);

    float[] viewRoll = new float[16];

    Matrix.setIdentityM(viewRoll, 0);

    final ViewingDirection viewingDirection = viewingDirection();

    // Yaw turns about the y axis, pitch about x and roll about z, in degrees as Matrix.rotateM
    // expects.
    Matrix.rotateM(viewRotation, 0, ((float) viewingDirection.getYaw()), 0.0F, 1.0f, 0.0f);
    Matrix.rotateM(viewPitch, 0, ((float) viewingDirection.getPitch()), 1.0f, 0.0f, 0.0f);
    Matrix.rotateM(viewRoll, 0, ((float) viewingDirection.getRoll()), 0.0f, 0.0f, 1.0f);
    float[] rotationTemp0 = new float[16];

    Matrix.setIdentityM(rotationTemp0, 0);

    float[] rotationTemp1 = new float[16];

    Matrix.setIdentityM(rotationTemp1, 0);

    // The combined rotation is yaw times pitch times roll, so a vector gets roll first, then
    // pitch, then yaw.
    Matrix.multiplyMM(rotationTemp1, 0, viewRotation, 0, viewPitch, 0);
    Matrix.multiplyMM(rotationTemp0, 0, rotationTemp1, 0, viewRoll, 0);
    float[] inverse = new float[16];

    // The inverse projection maps the clip-space quad corners back to view-space directions, and
    // the rotation then turns those into the directions the fragment shader looks up.
    Matrix.invertM(inverse, 0, projViewRotation, 0);
    float[] result = new float[16];

    Matrix.multiplyMM(result, 0, rotationTemp0, 0, inverse, 0);
    GLES20.glClear(16384);
    // A new video frame is pulled into the texture only when one has arrived; otherwise the
    // previous frame is drawn again.
    if (this.texture.isFrameAvailable()) {
      this.texture.update();
    }

    this.drawEye(0, result);

    // The second eye is drawn only in stereo; in mono, eye 0 fills the full viewport.
    if (this.player.getVr().isStereo()) {
      this.drawEye(1, result);
    }
  }

  @Override
  public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
    GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);
    GLES20.glClearDepthf(1.0F);
    GLES20.glDisable(2929);
    // Vertex shader: each quad corner goes through the polynomial lens distortion, then through
    // uProjInverse, so the fragment shader receives an interpolated view direction.
    Shader vertexShader = new Shader(35633, "precision mediump float;\n\nattribute vec2 aVertexPosition;\nuniform mat4 uProjInverse;\nvarying vec3 vDirection;\n\nuniform float uDistortionCoefficients[12];\nuniform float uDistortionMaxFovSquared;\nuniform vec2 uDistortionFovOffset;\nuniform vec2 uDistortionFovScale;\n\nfloat DistortionFactor(float rSquared) {\n    float ret = 0.0;\n    rSquared = min(uDistortionMaxFovSquared, rSquared);\n    ret = rSquared * (ret + uDistortionCoefficients[11]);\n    ret = rSquared * (ret + uDistortionCoefficients[10]);\n    ret = rSquared * (ret + uDistortionCoefficients[9]);\n    ret = rSquared * (ret + uDistortionCoefficients[8]);\n    ret = rSquared * (ret + uDistortionCoefficients[7]);\n    ret = rSquared * (ret + uDistortionCoefficients[6]);\n    ret = rSquared * (ret + uDistortionCoefficients[5]);\n    ret = rSquared * (ret + uDistortionCoefficients[4]);\n    ret = rSquared * (ret + uDistortionCoefficients[3]);\n    ret = rSquared * (ret + uDistortionCoefficients[2]);\n    ret = rSquared * (ret + uDistortionCoefficients[1]);\n    ret = rSquared * (ret + uDistortionCoefficients[0]);\n    return ret + 1.0;\n}\n\nvec4 Distort(vec4 point) {\n    vec3 pointNdc = point.xyz / point.w;\n    vec2 pointUnitSquare = (pointNdc.xy + vec2(1.0)) / 2.0;\n    vec2 pointTanAngle = pointUnitSquare * uDistortionFovScale - uDistortionFovOffset;\n    float radiusSquared = dot(pointTanAngle, pointTanAngle);\n    float distortionFactor = DistortionFactor(radiusSquared);\n    vec2 distortedPointTanAngle = pointTanAngle * distortionFactor;\n    vec2 distortedPointUnitSquare = (distortedPointTanAngle + uDistortionFovOffset)\n        / uDistortionFovScale;\n    vec3 distortedPointNdc = vec3(distortedPointUnitSquare * 2.0 - vec2(1.0), pointNdc.z);\n    return vec4(distortedPointNdc, 1.0) * point.w;\n}\n\nvoid main(void) {\n  gl_Position = Distort(vec4(aVertexPosition, 1.0, 1.0));\n  vec4 projective_direction = uProjInverse * gl_Position;\n  vDirection = projective_direction.xyz / projective_direction.w;\n }");
    // Fragment shader: turns the direction into longitude theta and latitude phi and samples the
    // frame at those angles, with uEye choosing the half of a split texture.
    Shader fragmentShader = new Shader(35632, "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n\n#define PI 3.1415926535897932384626433832795\n#define TwoPI 6.283185307179586476925286766559\n#define FourPI 12.566370614359172953850573533118\n\nvarying vec3 vDirection;\nuniform float uEye;\nuniform float uContentType;\nuniform samplerExternalOES uSampler;\n\nvec4 directionToColor(vec3 direction, float uEye, float uContentType) {\n  float theta = atan(direction.x, direction.z * -1.0);\n  float phi = atan(direction.y * -1.0, length(direction.xz));\n  if (abs(direction.x) < 1e-4 * abs(direction.z)) {\n    theta = 0.5*PI * (1.0 - sign(direction.z * -1.0));\n  }\n  if (abs(direction.y) < 1e-4 * length(direction.xz)) {\n    phi = 0.0;\n  }\n  if (uContentType == 1.) {\n    return texture2D(uSampler, vec2((mod((theta / FourPI) + TwoPI, 1.0) - 0.0333333333333) + (uEye / 2.), phi / PI + 0.5));\n  } else if (uContentType == 2.) {\n    return texture2D(uSampler, vec2(mod(theta / TwoPI, 1.0), ((phi / PI + 0.5) + (1. - uEye))/ 2.));\n  } else {\n    return texture2D(uSampler, vec2(mod(theta / TwoPI, 1.0), phi / PI + 0.5));\n  }\n}\nvoid main(void) {\n  gl_FragColor = directionToColor(vDirection, uEye, uContentType);\n}");
    // The uniform and attribute lookups below need the linked program, so they must come after
    // this line.
    this.program = new ShaderProgram(vertexShader, fragmentShader);
    this.positionAttribute = GLES20.glGetAttribLocation(this.program.getProgramId(), "aVertexPosition");
    this.eyeUniform = new ShaderUniform("uEye", ShaderUniform.UniformType.U1f, program.getProgramId());
    this.samplerUniform = new ShaderUniform("uSampler", ShaderUniform.UniformType.U1i, program.getProgramId());
    this.projInverseUniform = new ShaderUniform("uProjInverse", ShaderUniform.UniformType.UMatrix4fv, program.getProgramId());
    this.contentTypeUniform = new ShaderUniform("uContentType", ShaderUniform.UniformType.U1f, program.getProgramId());
    this.distortionCoefficientsUniform = new ShaderUniform("uDistortionCoefficients", ShaderUniform.UniformType.U1fv, program.getProgramId());
    this.distortionMaxFovSquaredUniform = new ShaderUniform("uDistortionMaxFovSquared", ShaderUniform.UniformType.U1f, program.getProgramId());
    this.fovOffsetUniform = new ShaderUniform("uDistortionFovOffset", ShaderUniform.UniformType.U2fv, program.getProgramId());
    this.fovScaleUniform = new ShaderUniform("uDistortionFovScale", ShaderUniform.UniformType.U2fv, program.getProgramId());
    // One buffer holds the vertices and one the indices; both are static and uploaded once, here.
    int[] bufferIds = new int[2];
    GLES20.glGenBuffers(2, bufferIds, 0);
    vertexBufferId = bufferIds[0];
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
    // Size in bytes: 8 floats times 4 bytes is 32.
    GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, QUAD_VERTICES.length * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
    indexBufferId = bufferIds[1];
    // the index data is uploaded through the element array buffer target
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexBufferId);
    // Size in bytes: 6 shorts times 2 bytes is 12.
    GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, QUAD_INDICES.length * 2, indexBuffer, GLES20.GL_STATIC_DRAW);
    // Created inside the GL context, so the texture exists only after onSurfaceCreated;
    // onDrawFrame reads it on every frame.
    this.texture = new VideoSurfaceTexture();

    // VrGlView registers itself as this listener to wrap the texture in a Surface. If no listener
    // is set yet, this texture is never announced.
    if (surfaceListener != null) {
      surfaceListener.onSurfaceTextureAvailable(texture.getSurfaceTexture());
    }
  }

  @Override
  public void removeUpdateCallback(UpdateCallback callback) {
    this.updateCallbacks.remove(callback);
  }

  @Override
  public void onSurfaceChanged(GL10 gl10, int width, int height) {
    viewportWidth = width;
    viewportHeight = height;

    GLES20.glViewport(0, 0, width, height);
  }

  // region helpers
  private ViewingDirection viewingDirection() {
    // Falls back to the zero direction when there is no player or the player reports no viewing
    // direction.
    return player != null && player.getVr().getViewingDirection() != null ? this.player.getVr().getViewingDirection() : DEFAULT_DIRECTION;
  }
  // endregion

  public void setPlayer(Player player) {
    // Replaces the player whose VR state decides stereo mode and the viewing direction on later
    // frames.
    this.player = player;
  }

  public void setSurfaceListener(SurfaceTextureListener surfaceListener) {
    this.surfaceListener = surfaceListener;
  }

  @Override
  public void setSourceConfig(SourceConfig config) {
    // Read on every drawEye to pick the content type, so a new config applies from the next frame.
    this.sourceConfig = config;
  }
}
