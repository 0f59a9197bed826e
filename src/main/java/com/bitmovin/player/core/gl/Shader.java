/*
 * Compiles one GLSL stage from source after applyPrecision has possibly raised its float
 * precision, and keeps the GL shader id for ShaderProgram to attach. A failed compile deletes the
 * shader and throws with GL's info log attached.
 */
package com.bitmovin.player.core.gl;

import android.opengl.GLES20;

public class Shader {

  private int shaderId;
  private int shaderType;

  public Shader(int type, String source) {
    this.shaderType = type;
    // Precision is rewritten before the source is handed to GL, because the compiled result
    // depends on it.
    String newSource = applyPrecision(type, source);
    this.shaderId = GLES20.glCreateShader(type);

    // add the source code to the shader and compile it
    GLES20.glShaderSource(this.shaderId, newSource);
    GLES20.glCompileShader(this.shaderId);

    int[] compiled = new int[1];
    // check if the shader was compiled correctly
    GLES20.glGetShaderiv(this.shaderId, GLES20.GL_COMPILE_STATUS, compiled, 0);
    if (compiled[0] == 0) {
      String msg = "Could not compile shader " + type + ": " +
        GLES20.glGetShaderInfoLog(this.shaderId);
      GLES20.glDeleteShader(this.shaderId);
      throw new RuntimeException(msg);
    }
  }

  /**
   * Checks if high precision floats are supported by the device. If so, mediump is replaced by highp.
   */
  public static String applyPrecision(int shaderType, String source) {
    int[] range = new int[2];
    int[] precision = new int[1];

    // GL reports zero precision and range for formats the stage does not support, so any zero
    // keeps the source unchanged.
    GLES20.glGetShaderPrecisionFormat(shaderType, GLES20.GL_HIGH_FLOAT, range, 0, precision, 0);
    if (precision[0] != 0 && range[0] != 0 && range[1] != 0) {
      // replaceAll replaces every occurrence, so "precision mediump float;" becomes "precision
      // highp float;", and so does the text inside any identifier containing mediump.
      return source.replaceAll("mediump", "highp");
    } else {
      return source;
    }
  }

  public int getShaderId() {
    return shaderId;
  }
}
