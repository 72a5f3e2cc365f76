/*
 * Builds a stereo mesh over half of the unit sphere, with both eyes' copies in one pair of
 * buffers, and draws the copy for the current eye. buildVertices walks 36 latitude bands of 5
 * degrees and 36 longitude steps from 360 down to 180 degrees, with two triangles per cell. Each
 * vertex goes into a left copy with v in 0.5..1 and a right copy with v in 0..0.5. draw binds the
 * buffers and picks a copy through the vertexCount offset.
 */
package com.youku.vr.mesh;

import android.opengl.GLES20;

import com.google.vr.sdk.base.Eye;
import com.youku.vr.VideoFormat;
import com.youku.vr.render.ShaderProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Stereo sphere covering 180 degrees of longitude; each eye samples one half of the texture height.
public class StereoSphereMesh extends BaseSphereMesh {

    @Override
    protected void initParams() {
        // Returned by getParams; the third argument, 2, is where it differs from
        // StereoSphereFineMesh's (1, 2, 1).
        params = new VideoFormat(1, 2, 2);
    }

    /**
     * Builds the sphere vertex and texture coordinate arrays,
     * first for the left eye, then for the right eye.
     */
    @Override
    protected void buildVertices() {
        final float SPHERE_RADIUS = 1.0f;
        final float sliceStep = 5.0f;
        // texture step per slice and per stack (1/36)
        final float uvStep = 0.027777778f;

        float x, y, z;
        float u, v;
        // 36 bands (180 / 5) times 36 steps (180 / 5) times 6 vertices per cell gives 7776 per
        // eye; the arrays hold twice that.
        vertexCount = 7776;
        float verts[] = new float[vertexCount * 3 * 2];
        float texcoord[] = new float[vertexCount * 2 * 2];
        // The right copy starts where the left ends, at float 7776 * 3 = 23328 for positions and
        // 7776 * 2 = 15552 for texture coordinates.
        int mLeft = 0, mRight = vertexCount * 3;
        int nLeft = 0, nRight = vertexCount * 2;

        float stack = 0.0f;
        for (float latitude = 90.0f; latitude > -90.0f; latitude -= sliceStep) {
            // Longitude runs from 360 down to just above 180, where sin(lon) is not positive, so
            // apart from rounding every vertex has z <= 0; at 360 a vertex sits at x = cos(lat)
            // and at 180 at x = -cos(lat).
            float longitude = 360.0f;
            float slice = 0.0f;
            while (longitude > 180.0f) {
                float uOffset = slice * uvStep;
                float vOffset = stack * uvStep;

                float lon1 = (float) Math.toRadians(longitude);
                float lat1 = (float) Math.toRadians(latitude);
                float lon2 = (float) Math.toRadians(longitude - sliceStep);
                float lat2 = (float) Math.toRadians(latitude - sliceStep);
                float x1 = (float) Math.sin(lon1);
                float z1 = (float) Math.cos(lon1);
                float x2 = (float) Math.sin(lon2);
                float z2 = (float) Math.cos(lon2);
                float n1 = (float) Math.sin(lat1);
                float m1 = (float) Math.cos(lat1);
                float n2 = (float) Math.sin(lat2);
                float m2 = (float) Math.cos(lat2);

                // pos1
                x = (float) (SPHERE_RADIUS * m1 * z1);
                y = (float) (SPHERE_RADIUS * n1);
                z = (float) (SPHERE_RADIUS * m1 * x1);
                // left x,y,z
                verts[mLeft++] = x;
                verts[mLeft++] = y;
                verts[mLeft++] = z;
                u = 1.0f - uOffset;
                // Left copy gets v in 0.5..1 and right copy v in 0..0.5; the top edge of stack 0
                // gives right 0.5 and left 1.0.
                v = (1.0f - vOffset) * 0.5f;
                texcoord[nLeft++] = u;
                texcoord[nLeft++] = 0.5f + v;
                // right x,y,z
                verts[mRight++] = x;
                verts[mRight++] = y;
                verts[mRight++] = z;
                texcoord[nRight++] = u;
                texcoord[nRight++] = v;

                // pos2
                x = (float) (SPHERE_RADIUS * m2 * z1);
                y = (float) (SPHERE_RADIUS * n2);
                z = (float) (SPHERE_RADIUS * m2 * x1);
                // left x,y,z
                verts[mLeft++] = x;
                verts[mLeft++] = y;
                verts[mLeft++] = z;
                u = 1.0f - uOffset;
                // A band lower means one uvStep less in v; stack 35's lower edge gives (1 - 35/36
                // - 1/36) * 0.5 = 0, so right 0 and left 0.5.
                v = (1.0f - vOffset - uvStep) * 0.5f;
                texcoord[nLeft++] = u;
                texcoord[nLeft++] = 0.5f + v;
                // right x,y,z
                verts[mRight++] = x;
                verts[mRight++] = y;
                verts[mRight++] = z;
                texcoord[nRight++] = u;
                texcoord[nRight++] = v;

                // pos3
                x = (float) (SPHERE_RADIUS * m1 * z2);
                y = (float) (SPHERE_RADIUS * n1);
                z = (float) (SPHERE_RADIUS * m1 * x2);
                // left x,y,z
                verts[mLeft++] = x;
                verts[mLeft++] = y;
                verts[mLeft++] = z;
                u = 1.0f - uOffset - uvStep;
                v = (1.0f - vOffset) * 0.5f;
                texcoord[nLeft++] = u;
                texcoord[nLeft++] = 0.5f + v;
                // right x,y,z
                verts[mRight++] = x;
                verts[mRight++] = y;
                verts[mRight++] = z;
                texcoord[nRight++] = u;
                texcoord[nRight++] = v;

                // pos3
                x = (float) (SPHERE_RADIUS * m1 * z2);
                y = (float) (SPHERE_RADIUS * n1);
                z = (float) (SPHERE_RADIUS * m1 * x2);
                // left x,y,z
                verts[mLeft++] = x;
                verts[mLeft++] = y;
                verts[mLeft++] = z;
                u = 1.0f - uOffset - uvStep;
                v = (1.0f - vOffset) * 0.5f;
                texcoord[nLeft++] = u;
                texcoord[nLeft++] = 0.5f + v;
                // right x,y,z
                verts[mRight++] = x;
                verts[mRight++] = y;
                verts[mRight++] = z;
                texcoord[nRight++] = u;
                texcoord[nRight++] = v;

                // pos2
                x = (float) (SPHERE_RADIUS * m2 * z1);
                y = (float) (SPHERE_RADIUS * n2);
                z = (float) (SPHERE_RADIUS * m2 * x1);
                // left x,y,z
                verts[mLeft++] = x;
                verts[mLeft++] = y;
                verts[mLeft++] = z;
                u = 1.0f - uOffset;
                v = (1.0f - vOffset - uvStep) * 0.5f;
                texcoord[nLeft++] = u;
                texcoord[nLeft++] = 0.5f + v;
                // right x,y,z
                verts[mRight++] = x;
                verts[mRight++] = y;
                verts[mRight++] = z;
                texcoord[nRight++] = u;
                texcoord[nRight++] = v;

                // pos4
                x = (float) (SPHERE_RADIUS * m2 * z2);
                y = (float) (SPHERE_RADIUS * n2);
                z = (float) (SPHERE_RADIUS * m2 * x2);
                // left x,y,z
                verts[mLeft++] = x;
                verts[mLeft++] = y;
                verts[mLeft++] = z;
                // pos4 is a band lower and a step further, so it takes both offsets; at slice 35,
                // u = 1 - 35/36 - 1/36 = 0.
                u = 1.0f - uOffset - uvStep;
                v = (1.0f - vOffset - uvStep) * 0.5f;
                texcoord[nLeft++] = u;
                texcoord[nLeft++] = 0.5f + v;
                // right x,y,z
                verts[mRight++] = x;
                verts[mRight++] = y;
                verts[mRight++] = z;
                texcoord[nRight++] = u;
                texcoord[nRight++] = v;

                longitude -= sliceStep;
                slice += 1.0f;
            }
            stack += 1.0f;
        }
        // Set up vertex buffer
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * Float.SIZE / 8 * 2);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put(verts);
        // Rewound after put, because glVertexAttribPointer starts reading at the buffer's current
        // position.
        vertexBuffer.position(0);

        // Set up texture coord buffer
        ByteBuffer coordBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * Float.SIZE / 8 * 2);
        coordBuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = coordBuffer.asFloatBuffer();
        texCoordBuffer.put(texcoord);
        texCoordBuffer.position(0);
    }

    /**
     * Draws the mesh.
     */
    @Override
    public void draw(Eye eye, ShaderProgram program) {
        GLES20.glVertexAttribPointer(program.getPositionHandle(), 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(program.getTexCoordHandle(), 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);

        GLES20.glEnableVertexAttribArray(program.getPositionHandle());
        GLES20.glEnableVertexAttribArray(program.getTexCoordHandle());
        
        // The first argument of glDrawArrays is a vertex index, so the right eye starts at vertex
        // 7776; any other eye type draws the left copy.
        if (eye.getType() == Eye.Type.LEFT) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
        } else if(eye.getType() == Eye.Type.RIGHT) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, vertexCount, vertexCount);
        } else {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
        }
    }

}
