/*
 * Wraps one uniform of a linked program: the location is looked up once at construction and each
 * setter dispatches on the declared type to the matching glUniform call. Calls must run with that
 * program in use on the current GL context. If the name is not an active uniform, the location is
 * -1 and GL ignores the uploads.
 */
package com.bitmovin.player.core.gl;

import android.opengl.GLES20;

public class ShaderUniform {

  public enum UniformType {
    U1i, U1f, U2fv, U1fv, UMatrix4fv
  }

  private UniformType type;
  private int location;

  public ShaderUniform(String name, UniformType type, int shaderProgram) {
    this.type = type;
    this.location = GLES20.glGetUniformLocation(shaderProgram, name);
  }

  /**
   * Set value for int and float uniforms
   */
  public void setValue(float value) {
    switch (type) {
      case U1i:
        // The cast truncates toward zero, so 2.9 uploads as 2.
        GLES20.glUniform1i(location, (int) value);
        break;

      case U1f:
        GLES20.glUniform1f(location, value);
        break;

      case U2fv:
        GLES20.glUniform2fv(location, 1, new float[]{value, value}, 0);
        break;

      case UMatrix4fv:
        GLES20.glUniformMatrix4fv(location, 1, false, new float[]{
            value, 0, 0, 0,
            0, value, 0, 0,
            0, 0, value, 0,
            0, 0, 0, value}, 0);
        break;
    }
  }

  /**
   * Set value for *vec and *mat uniforms
   */
  public void setValues(float[] value) {
    // Types not listed here, U1i and U1f, fall through and nothing is uploaded.
    switch (type) {
      case U2fv:
        GLES20.glUniform2fv(location, 1, value, 0);
        break;
      case UMatrix4fv:
        GLES20.glUniformMatrix4fv(location, 1, false, value, 0);
        break;
      case U1fv:
        GLES20.glUniform1fv(location, value.length, value, 0);
        break;
    }
  }
}
