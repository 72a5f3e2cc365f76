/*
 * Draws a flat square spanning -1 to 1 in x and y at z = 0, textured with the whole frame, and
 * sets the GL state it is drawn with. buildVertices fills six-vertex direct buffers, draw binds
 * them to the shader handles and draws the same range for every eye, and configureGlState enables
 * depth testing and back-face culling.
 */
package com.youku.vr.mesh;

import android.opengl.GLES20;

import com.google.vr.sdk.base.Eye;
import com.youku.vr.VideoFormat;
import com.youku.vr.render.ShaderProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class QuadMesh extends BaseSphereMesh {

    @Override
    protected void initParams() {
        // The argument order differs from the sphere meshes: 3, 1, 1.
        params = new VideoFormat(3, 1, 1);
    }

    @Override
    protected void buildVertices() {
        vertexCount = 6;// 顶点数
        ByteBuffer bbVertex = ByteBuffer.allocateDirect(vertexCount * 3 * 4);
        bbVertex.order(ByteOrder.nativeOrder());
        vertexBuffer = bbVertex.asFloatBuffer();
        // Two triangles: top-left, bottom-left, bottom-right, then bottom-right, top-right,
        // top-left. Both wind counter-clockwise as seen from +z, so under the default front-face
        // winding the back-face culling set in configureGlState keeps them.
        float[] vertexArray = new float[]{-1f, 1f, 0, -1f, -1f, 0, 1f, -1f, 0, 1f, -1f, 0, 1f, 1f, 0, -1f, 1f, 0};
        vertexBuffer.put(vertexArray);
        vertexBuffer.position(0);

        ByteBuffer bbTextureCoordinates = ByteBuffer.allocateDirect(2 * vertexCount * 4);
        bbTextureCoordinates.order(ByteOrder.nativeOrder());
        texCoordBuffer = bbTextureCoordinates.asFloatBuffer();
        // Texture corners pair with the positions above, from (0,1) at top-left to (1,1) at
        // top-right, so the full 0 to 1 range of the frame is shown rather than one eye's half.
        float[] textureCoordinateData = new float[]{0, 1, 0, 0, 1, 0, 1, 0, 1, 1, 0, 1};
        texCoordBuffer.put(textureCoordinateData);
        texCoordBuffer.position(0);
    }

    @Override
    public void draw(Eye eye, ShaderProgram program) {
        GLES20.glVertexAttribPointer(program.getPositionHandle(), 3, GLES20.GL_FLOAT,
                false, 3 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(program.getTexCoordHandle(), 2, GLES20.GL_FLOAT,
                false, 2 * 4, texCoordBuffer);

        GLES20.glEnableVertexAttribArray(program.getPositionHandle());
        GLES20.glEnableVertexAttribArray(program.getTexCoordHandle());
        // eye is not consulted here, so both eyes draw the same six vertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }

    @Override
    public void configureGlState() {
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    }
}
