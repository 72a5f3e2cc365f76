/*
 * Base class for the sphere meshes: the constructor calls initParams and then buildVertices, so a
 * subclass sets params first and fills vertexBuffer, texCoordBuffer and vertexCount before any
 * draw call reads them.
 */
package com.youku.vr.mesh;

import android.opengl.GLES20;

import com.google.vr.sdk.base.Eye;
import com.youku.vr.VideoFormat;
import com.youku.vr.render.ShaderProgram;

import java.nio.FloatBuffer;

public abstract class BaseSphereMesh {
	protected VideoFormat params;

	public BaseSphereMesh() {
		initParams();
		buildVertices();
	}

	public void configureGlState() {
		// Configure OpenGL renderer.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST); // enable depth testing
		GLES20.glEnable(GLES20.GL_CULL_FACE); // enable face culling
		// Unless glFrontFace is changed, front faces are counter-clockwise, so this discards
		// counter-clockwise triangles and keeps clockwise ones.
		GLES20.glCullFace(GLES20.GL_FRONT);

		// Clear to opaque black.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
	}

	protected abstract void initParams();

	protected abstract void buildVertices();

	protected FloatBuffer vertexBuffer;
	protected FloatBuffer texCoordBuffer;
	protected int vertexCount;

	/**
	 * Draws the mesh.
	 */
	public abstract void draw(Eye eye, ShaderProgram program);

	public VideoFormat getParams() {
		return params;
	}
	
}
