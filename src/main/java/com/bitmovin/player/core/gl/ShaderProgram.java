/*
 * Links the given compiled shaders into one GL program and keeps its id. It throws if GL cannot
 * create a program, and it also throws if linking fails, deleting the program first so no
 * half-built object is left.
 */
package com.bitmovin.player.core.gl;

import android.opengl.GLES20;

public class ShaderProgram {

  private int programId;

  public ShaderProgram(Shader... shaders) {
    programId = GLES20.glCreateProgram();

    if (programId == 0) {
      throw new RuntimeException("failed creating program");
    }

    for (Shader shader : shaders) {
      GLES20.glAttachShader(programId, shader.getShaderId());
    }

    GLES20.glLinkProgram(programId);

    int[] linkStatus = new int[1];
    GLES20.glGetProgramiv(programId,
      GLES20.GL_LINK_STATUS, linkStatus, 0);
    // Only GL_TRUE counts as success; any other link status aborts.
    if (linkStatus[0] != GLES20.GL_TRUE) {
      GLES20.glDeleteProgram(programId);
      throw new RuntimeException("failed creating program");
    }
  }

  public int getProgramId() {
    return programId;
  }
}
