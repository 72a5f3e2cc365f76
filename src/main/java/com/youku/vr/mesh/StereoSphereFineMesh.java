/*
 * Builds a unit sphere for stereo video packed in one texture and draws the copy that matches the
 * current eye. buildVertices computes the same 360-degree, 72 by 144 grid as the mono mesh, but
 * writes each vertex twice in one pass. The left-eye copy goes into the first half of each array
 * and the right-eye copy into the second half, and the two copies differ only in v. draw binds
 * both full buffers and selects a half by eye type, with vertexCount as the offset between the
 * copies.
 */
package com.youku.vr.mesh;

import android.opengl.GLES20;

import com.google.vr.sdk.base.Eye;
import com.youku.vr.VideoFormat;
import com.youku.vr.render.ShaderProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Stereo sphere covering 360 degrees of longitude; each eye samples one half of the texture height.
public class StereoSphereFineMesh extends BaseSphereMesh {

    @Override
    protected void initParams() {
        // Returned by getParams; differs from the mono mesh's (1, 1, 1) only in the second
        // argument.
        params = new VideoFormat(1, 2, 1);
    }

    /**
     * Builds the sphere vertex and texture coordinate arrays,
     * first for the left eye, then for the right eye.
     */
    @Override
    protected void buildVertices() {
        final float SPHERE_RADIUS = 1.0f;
        final float sliceStep = 2.5f;
        // texture step per slice (1/144) and per stack (1/72)
        final float uStep = 0.0069444445f;
        final float vStep = 0.013888889f;
        float x, y, z;
        float u, v;
        // vertexCount is per eye, 72 * 144 * 6 = 62208; the arrays hold two copies, 373248
        // position floats and 248832 texture floats.
        vertexCount = 62208;
        float verts[] = new float[vertexCount * 3 * 2];
        float texcoord[] = new float[vertexCount * 2 * 2];
        // The right-eye cursors start where the left copy ends, at float 62208 * 3 = 186624 for
        // positions and 62208 * 2 = 124416 for texture coordinates; both halves fill in lockstep,
        // so all four cursors reach their ends together.
        int mLeft = 0, mRight = vertexCount * 3;
        int nLeft = 0, nRight = vertexCount * 2;
        float stack = 0.0f;
        // Same walk as the mono mesh: 72 bands of 2.5 degrees from 90 down, each with 144 steps
        // from 450 down to just above 90.
        for (float latitude = 90.0f; latitude > -90.0f; latitude -= sliceStep) {
            float longitude = 450.0f;
            float slice = 0.0f;
            while (longitude > 90.0f) {
                float uOffset = slice * uStep;
                float vOffset = stack * vStep;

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

                x = (float) (SPHERE_RADIUS * m1 * z1);
                y = (float) (SPHERE_RADIUS * n1);
                z = (float) (SPHERE_RADIUS * m1 * x1);
                // left x,y,z
                verts[mLeft++] = x;
                verts[mLeft++] = y;
                verts[mLeft++] = z;
                u = 1.0f - uOffset;
                // v is halved into 0..0.5 for the right copy and shifted by 0.5 into 0.5..1 for
                // the left; the top edge of stack 0 gives right 0.5 and left 1.0, and the bottom
                // edge of stack 71 gives right 0 and left 0.5.
                v = (1.0f - vOffset) * 0.5f;
                texcoord[nLeft++] = u;
                texcoord[nLeft++] = 0.5f + v;
                // right x,y,z
                verts[mRight++] = x;
                verts[mRight++] = y;
                verts[mRight++] = z;
                // The right copy reuses the left vertex's position and u; only v differs.
                texcoord[nRight++] = u;
                texcoord[nRight++] = v;

                x = (float) (SPHERE_RADIUS * m2 * z1);
                y = (float) (SPHERE_RADIUS * n2);
                z = (float) (SPHERE_RADIUS * m2 * x1);
                // left x,y,z
                verts[mLeft++] = x;
                verts[mLeft++] = y;
                verts[mLeft++] = z;
                u = 1.0f - uOffset;
                v = (1.0f - vOffset - vStep) * 0.5f;
                texcoord[nLeft++] = u;
                texcoord[nLeft++] = 0.5f + v;
                // right x,y,z
                verts[mRight++] = x;
                verts[mRight++] = y;
                verts[mRight++] = z;
                texcoord[nRight++] = u;
                texcoord[nRight++] = v;

                x = (float) (SPHERE_RADIUS * m1 * z2);
                y = (float) (SPHERE_RADIUS * n1);
                z = (float) (SPHERE_RADIUS * m1 * x2);
                // left x,y,z
                verts[mLeft++] = x;
                verts[mLeft++] = y;
                verts[mLeft++] = z;
                u = 1.0f - uOffset - uStep;
                v = (1.0f - vOffset) * 0.5f;
                texcoord[nLeft++] = u;
                texcoord[nLeft++] = 0.5f + v;
                // right x,y,z
                verts[mRight++] = x;
                verts[mRight++] = y;
                verts[mRight++] = z;
                texcoord[nRight++] = u;
                texcoord[nRight++] = v;

                // The second triangle is C, B, D, in the same order as the mono mesh, so both
                // copies keep one winding for face culling.
                x = (float) (SPHERE_RADIUS * m1 * z2);
                y = (float) (SPHERE_RADIUS * n1);
                z = (float) (SPHERE_RADIUS * m1 * x2);
                // left x,y,z
                verts[mLeft++] = x;
                verts[mLeft++] = y;
                verts[mLeft++] = z;
                u = 1.0f - uOffset - uStep;
                v = (1.0f - vOffset) * 0.5f;
                texcoord[nLeft++] = u;
                texcoord[nLeft++] = 0.5f + v;
                // right x,y,z
                verts[mRight++] = x;
                verts[mRight++] = y;
                verts[mRight++] = z;
                texcoord[nRight++] = u;
                texcoord[nRight++] = v;

                x = (float) (SPHERE_RADIUS * m2 * z1);
                y = (float) (SPHERE_RADIUS * n2);
                z = (float) (SPHERE_RADIUS * m2 * x1);
                // left x,y,z
                verts[mLeft++] = x;
                verts[mLeft++] = y;
                verts[mLeft++] = z;
                u = 1.0f - uOffset;
                v = (1.0f - vOffset - vStep) * 0.5f;
                texcoord[nLeft++] = u;
                texcoord[nLeft++] = 0.5f + v;
                // right x,y,z
                verts[mRight++] = x;
                verts[mRight++] = y;
                verts[mRight++] = z;
                texcoord[nRight++] = u;
                texcoord[nRight++] = v;

                x = (float) (SPHERE_RADIUS * m2 * z2);
                y = (float) (SPHERE_RADIUS * n2);
                z = (float) (SPHERE_RADIUS * m2 * x2);
                // left x,y,z
                verts[mLeft++] = x;
                verts[mLeft++] = y;
                verts[mLeft++] = z;
                // The far corner D takes both offsets; in the last slice and stack, u = 1 -
                // 143/144 - 1/144 = 0 and v = (1 - 71/72 - 1/72) * 0.5 = 0, or 0.5 on the left.
                u = 1.0f - uOffset - uStep;
                v = (1.0f - vOffset - vStep) * 0.5f;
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
        // Rewound because put moved the position to the end and GL reads from the current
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
        // Both attributes point at the start of the two-copy buffers; the first index of the draw
        // call selects the copy.
        GLES20.glVertexAttribPointer(program.getPositionHandle(), 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(program.getTexCoordHandle(), 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);

        GLES20.glEnableVertexAttribArray(program.getPositionHandle());
        GLES20.glEnableVertexAttribArray(program.getTexCoordHandle());
        
        // glDrawArrays counts vertices, not floats, so first = vertexCount starts the right copy
        // at vertex 62208; an eye type other than LEFT or RIGHT falls back to the left copy.
        if (eye.getType() == Eye.Type.LEFT) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
        } else if(eye.getType() == Eye.Type.RIGHT) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, vertexCount, vertexCount);
        } else {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
        }
    }

}
