/*
 * Builds one textured unit sphere whose single vertex set spans the whole texture, and draws it
 * the same way for every eye. buildVertices runs once from the base constructor. It walks 72
 * latitude bands by 144 longitude steps, emits two triangles per cell with their texture
 * coordinates, and copies both arrays into direct buffers. draw binds those buffers to the
 * program's attributes and draws all vertices as one triangle list.
 */
package com.youku.vr.mesh;

import android.opengl.GLES20;

import com.google.vr.sdk.base.Eye;
import com.youku.vr.VideoFormat;
import com.youku.vr.render.ShaderProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MonoSphereMesh extends BaseSphereMesh {

    @Override
    protected void initParams() {
        // Returned by getParams; the stereo meshes pass (1, 2, 1) and (1, 2, 2) instead.
        params = new VideoFormat(1, 1, 1);
    }
    
    /**
     * Builds the sphere vertex and texture coordinate arrays.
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
        // 72 bands (180 / 2.5) times 144 steps (360 / 2.5) times 6 vertices per cell gives 62208;
        // the arrays are sized from it, so a different sliceStep needs a new count.
        vertexCount = 62208;
        float verts[] = new float[vertexCount * 3];
        float texcoord[] = new float[vertexCount * 2];
        int m = 0;
        int n = 0;
        float stack = 0.0f;
        // Multiples of 2.5 are exact in float, so this runs for exactly 90, 87.5, ..., -87.5, and
        // each band spans latitude down to latitude - 2.5.
        for (float latitude = 90.0f; latitude > -90.0f; latitude -= sliceStep) {
            // Starting at 450 (90 plus a full turn) and stopping above 90 covers 360 degrees in
            // 144 steps, counted by slice from 0.
            float longitude = 450.0f;
            float slice = 0.0f;
            while (longitude > 90.0f) {
                // Texture coordinates run backwards: slice 0 and stack 0 map to u = 1 and v = 1,
                // and the last cell's far edges reach 1 - 144/144 = 0 in u and 1 - 72/72 = 0 in v.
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

                // Unit-sphere point: x = cos(lat)cos(lon), y = sin(lat), z = cos(lat)sin(lon); at
                // longitude 450 this gives x = 0 and z = cos(lat).
                x = (float) (SPHERE_RADIUS * m1 * z1);
                y = (float) (SPHERE_RADIUS * n1);
                z = (float) (SPHERE_RADIUS * m1 * x1);
                verts[m++] = x;
                verts[m++] = y;
                verts[m++] = z;
                u = 1.0f - uOffset;
                v = 1.0f - vOffset;
                texcoord[n++] = u;
                texcoord[n++] = v;

                //
                x = (float) (SPHERE_RADIUS * m2 * z1);
                y = (float) (SPHERE_RADIUS * n2);
                z = (float) (SPHERE_RADIUS * m2 * x1);
                verts[m++] = x;
                verts[m++] = y;
                verts[m++] = z;
                u = 1.0f - uOffset;
                v = 1.0f - vOffset - vStep;
                texcoord[n++] = u;
                texcoord[n++] = v;
                //
                x = (float) (SPHERE_RADIUS * m1 * z2);
                y = (float) (SPHERE_RADIUS * n1);
                z = (float) (SPHERE_RADIUS * m1 * x2);
                verts[m++] = x;
                verts[m++] = y;
                verts[m++] = z;
                u = 1.0f - uOffset - uStep;
                v = 1.0f - vOffset;
                texcoord[n++] = u;
                texcoord[n++] = v;

                //
                x = (float) (SPHERE_RADIUS * m1 * z2);
                y = (float) (SPHERE_RADIUS * n1);
                z = (float) (SPHERE_RADIUS * m1 * x2);
                verts[m++] = x;
                verts[m++] = y;
                verts[m++] = z;
                u = 1.0f - uOffset - uStep;
                v = 1.0f - vOffset;
                texcoord[n++] = u;
                texcoord[n++] = v;
                //
                x = (float) (SPHERE_RADIUS * m2 * z1);
                y = (float) (SPHERE_RADIUS * n2);
                z = (float) (SPHERE_RADIUS * m2 * x1);
                verts[m++] = x;
                verts[m++] = y;
                verts[m++] = z;
                u = 1.0f - uOffset;
                v = 1.0f - vOffset - vStep;
                texcoord[n++] = u;
                texcoord[n++] = v;

                //
                x = (float) (SPHERE_RADIUS * m2 * z2);
                y = (float) (SPHERE_RADIUS * n2);
                z = (float) (SPHERE_RADIUS * m2 * x2);
                verts[m++] = x;
                verts[m++] = y;
                verts[m++] = z;
                u = 1.0f - uOffset - uStep;
                v = 1.0f - vOffset - vStep;
                texcoord[n++] = u;
                texcoord[n++] = v;

                longitude -= sliceStep;
                slice += 1.0f;
            }
            stack += 1.0f;
        }
        // Set up vertex buffer
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * Float.SIZE / 8);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put(verts);
        // put leaves the position at the end, and glVertexAttribPointer reads from the current
        // position, so it is rewound to 0.
        vertexBuffer.position(0);

        // Set up texture coord buffer
        ByteBuffer coordBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * Float.SIZE / 8);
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
        // Strides of 12 and 8 bytes match tightly packed three-float positions and two-float
        // texture coordinates.
        GLES20.glVertexAttribPointer(program.getPositionHandle(), 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(program.getTexCoordHandle(), 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);

        GLES20.glEnableVertexAttribArray(program.getPositionHandle());
        GLES20.glEnableVertexAttribArray(program.getTexCoordHandle());
        
        // The eye is not used: each eye draws the same 62208 vertices, 20736 triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }

}
