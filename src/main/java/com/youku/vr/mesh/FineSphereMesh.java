/*
 * Builds a full unit sphere of textured triangles for side-by-side stereo frames and draws the
 * half of its vertex data that matches the eye being rendered. buildVertices walks 72 latitude
 * rows and 144 longitude columns, each 2.5 degrees, and emits six vertices per cell. It writes
 * every vertex twice: once into the first half of the arrays with texture x in 0.0 to 0.5, and
 * once into the second half with texture x shifted by 0.5. The arrays are copied into the
 * inherited vertexBuffer and texCoordBuffer. draw reads those buffers, so buildVertices must have
 * filled them first; draw binds them to the shader handles and picks a vertex range by eye type.
 */
package com.youku.vr.mesh;

import android.opengl.GLES20;

import com.google.vr.sdk.base.Eye;
import com.youku.vr.VideoFormat;
import com.youku.vr.render.ShaderProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FineSphereMesh extends BaseSphereMesh {

    @Override
    protected void initParams() {
        // Same arguments as SphereMesh except the last one, which is 1 here instead of 2.
        params = new VideoFormat(1, 3, 1);
    }

    @Override
    protected void buildVertices() {
        // Six vertices (two triangles) per cell, times 72 rows, times 144 columns, gives 62208
        // vertices per eye; both arrays are sized for twice that so they hold both eyes.
        vertexCount = 6 * 72 * 144;
        float[] triangleVertex = new float[vertexCount * 3 * 2];//each vertex has 3 coordinates x,y,z
        float[] textureVertex = new float[vertexCount * 2 * 2]; // has 2 coordinates u,v

        // The second half of each array holds a copy for the right eye, sampling the right half of the texture
        int triangleIndex = 0;
        int textureIndex = 0;
        // Right-eye writes start exactly one eye's worth into each array, which is why draw can
        // start the right eye at vertex index vertexCount.
        int triangleOffSet = vertexCount * 3;
        int textureOffSet = vertexCount * 2;
        // Rows start at the north pole: latitude is the top edge of the current row and pLatitude
        // is its index, 0 to 71.
        float latitude = 90f;
        int pLatitude = 0;
        int pLongtitude = 0;

        // Steps of 2.5 are exact in float, so this loop runs exactly 72 times, with top edges from
        // 90 down to -87.5, and the arrays are filled exactly to their end.
        while (latitude > -90) {
            // Longitude runs from 450 down to 92.5 in 144 steps, one full turn; 450 is the same
            // angle as 90, so the first and last columns meet there.
            float longtitude = 450;
            pLongtitude = 0;
            while (longtitude > 90) {
                // u and v are the cell's column and row fractions; for example, column 72
                // (longitude 270) gives u = 0.5, so textureX is 0.25 for the left eye and 0.75 for
                // the right.
                float u = (float) pLongtitude * (1f / 144f);   // 1/2 * 1 / 72 = 1 / 144
                float v = (float) pLatitude * (1f / 72);

                float lat10 = (float) Math.toRadians(latitude);
                float lng10 = (float) Math.toRadians(longtitude);
                float lat0 = (float) Math.toRadians(latitude - 2.5f);
                float lng0 = (float) Math.toRadians(longtitude - 2.5f);
                float cosLat10 = (float) Math.cos((double) lat10);
                float sinLat10 = (float) Math.sin((double) lat10);
                float cosLng10 = (float) Math.cos((double) lng10);
                float sinLng10 = (float) Math.sin((double) lng10);
                float cosLat0 = (float) Math.cos((double) lat0);
                float sinLat0 = (float) Math.sin((double) lat0);
                float cosLng0 = (float) Math.cos((double) lng0);
                float sinLng0 = (float) Math.sin((double) lng0);
                // Multiplying by 1f keeps the radius at one, so every vertex lies on the unit
                // sphere.
                float rcosLat10 = cosLat10 * 1f;
                float rcosLat0 = cosLat0 * 1f;
                float rsinLat10 = sinLat10 * 1f;
                float rsinLat0 = sinLat0 * 1f;
                // Top corner of the cell at (latitude, longitude), converted to Cartesian with y
                // as the polar axis.
                float x10 = rcosLat10 * cosLng10;
                float y10 = rsinLat10;
                float z10 = rcosLat10 * sinLng10;
                // u grows as longitude shrinks, so textureX falls from 0.5 toward 0. Halving maps
                // the full turn into the left half of the frame, and 1 - v puts the north pole at
                // textureY = 1.
                float textureX = (1f - u) * 0.5f;   // 0.0 ~ 0.5   纹理坐标以图片左下角为参考
                float textureY = 1f - v;            // 0.0 ~ 1.0

                triangleVertex[triangleIndex++] = x10;
                triangleVertex[triangleIndex++] = y10;
                triangleVertex[triangleIndex++] = z10;
                textureVertex[textureIndex++] = textureX;
                textureVertex[textureIndex++] = textureY;
                // Right-eye copy: the same position, with texture x moved into the right half of
                // the frame.
                triangleVertex[triangleOffSet++] = x10;
                triangleVertex[triangleOffSet++] = y10;
                triangleVertex[triangleOffSet++] = z10;
                textureVertex[textureOffSet++] = textureX + 0.5f;
                textureVertex[textureOffSet++] = textureY;

                // Corner one row lower (latitude - 2.5) at the same longitude; its textureY is one
                // row, 1/72, lower.
                float x0 = rcosLat0 * cosLng10;
                float y0 = rsinLat0;
                float z0 = rcosLat0 * sinLng10;
                textureX = (1f - u) * 0.5f;
                textureY = 1f - v - (1f / 72);   // 0.0 ~ 1.0

                triangleVertex[triangleIndex++] = x0;
                triangleVertex[triangleIndex++] = y0;
                triangleVertex[triangleIndex++] = z0;
                textureVertex[textureIndex++] = textureX;
                textureVertex[textureIndex++] = textureY;
                triangleVertex[triangleOffSet++] = x0;
                triangleVertex[triangleOffSet++] = y0;
                triangleVertex[triangleOffSet++] = z0;
                textureVertex[textureOffSet++] = textureX + 0.5f;
                textureVertex[textureOffSet++] = textureY;

                // Corner at the same latitude one column on (longitude - 2.5), which sits 1/144
                // further left before halving.
                float x11 = rcosLat10 * cosLng0;
                float y11 = rsinLat10;
                float z11 = rcosLat10 * sinLng0;
                textureX = (1f - u - (1f / 144f)) * 0.5f;  // 0.0 ~ 0.5
                textureY = 1f - v;                        // 0.0 ~ 1.0

                triangleVertex[triangleIndex++] = x11;
                triangleVertex[triangleIndex++] = y11;
                triangleVertex[triangleIndex++] = z11;
                textureVertex[textureIndex++] = textureX;
                textureVertex[textureIndex++] = textureY;
                triangleVertex[triangleOffSet++] = x11;
                triangleVertex[triangleOffSet++] = y11;
                triangleVertex[triangleOffSet++] = z11;
                textureVertex[textureOffSet++] = textureX + 0.5f;
                textureVertex[textureOffSet++] = textureY;

                // The second triangle restarts from this side corner and reuses the lower corner.
                // Each cell is therefore written as (top, lower, side) followed by (side, lower,
                // diagonal).
                triangleVertex[triangleIndex++] = x11;
                triangleVertex[triangleIndex++] = y11;
                triangleVertex[triangleIndex++] = z11;
                textureVertex[textureIndex++] = textureX;
                textureVertex[textureIndex++] = textureY;
                triangleVertex[triangleOffSet++] = x11;
                triangleVertex[triangleOffSet++] = y11;
                triangleVertex[triangleOffSet++] = z11;
                textureVertex[textureOffSet++] = textureX + 0.5f;
                textureVertex[textureOffSet++] = textureY;

                textureX = (1f - u) * 0.5f;
                textureY = 1f - v - (1f / 72);

                triangleVertex[triangleIndex++] = x0;
                triangleVertex[triangleIndex++] = y0;
                triangleVertex[triangleIndex++] = z0;
                textureVertex[textureIndex++] = textureX;
                textureVertex[textureIndex++] = textureY;
                triangleVertex[triangleOffSet++] = x0;
                triangleVertex[triangleOffSet++] = y0;
                triangleVertex[triangleOffSet++] = z0;
                textureVertex[textureOffSet++] = textureX + 0.5f;
                textureVertex[textureOffSet++] = textureY;

                // Diagonal corner, one row down and one column on, which completes the cell's
                // second triangle.
                float x00 = rcosLat0 * cosLng0;
                float y00 = rsinLat0;
                float z00 = rcosLat0 * sinLng0;
                textureX = (1f - u - (1f / 144f)) * 0.5f;
                textureY = 1f - v - (1f / 72);

                triangleVertex[triangleIndex++] = x00;
                triangleVertex[triangleIndex++] = y00;
                triangleVertex[triangleIndex++] = z00;
                textureVertex[textureIndex++] = textureX;
                textureVertex[textureIndex++] = textureY;
                triangleVertex[triangleOffSet++] = x00;
                triangleVertex[triangleOffSet++] = y00;
                triangleVertex[triangleOffSet++] = z00;
                textureVertex[textureOffSet++] = textureX + 0.5f;
                textureVertex[textureOffSet++] = textureY;

                longtitude -= 2.5f;
                ++pLongtitude;
            }
            latitude -= 2.5f;
            ++pLatitude;
        }

        // Size in bytes is 3 floats × 4 bytes × 2 eyes. The direct, native-order buffer is the
        // form glVertexAttribPointer reads from client memory. position(0) rewinds after the put;
        // without it, GL would start reading at the buffer's end.
        ByteBuffer bbVertex = ByteBuffer.allocateDirect(vertexCount * 3 * 4 * 2);
        bbVertex.order(ByteOrder.nativeOrder());
        vertexBuffer = bbVertex.asFloatBuffer();
        vertexBuffer.put(triangleVertex);
        vertexBuffer.position(0);

        ByteBuffer bbTextureCoordinates = ByteBuffer.allocateDirect(vertexCount * 2 * 4 * 2);
        bbTextureCoordinates.order(ByteOrder.nativeOrder());
        texCoordBuffer = bbTextureCoordinates.asFloatBuffer();
        texCoordBuffer.put(textureVertex);
        texCoordBuffer.position(0);
    }

    @Override
    public void draw(Eye eye, ShaderProgram program) {
        // A stride of 3 * 4 bytes means tightly packed float triples, matching the layout
        // buildVertices wrote.
        GLES20.glVertexAttribPointer(program.getPositionHandle(), 3, GLES20.GL_FLOAT,
                false, 3 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(program.getTexCoordHandle(), 2, GLES20.GL_FLOAT,
                false, 2 * 4, texCoordBuffer);

        GLES20.glEnableVertexAttribArray(program.getPositionHandle());
        GLES20.glEnableVertexAttribArray(program.getTexCoordHandle());

        // The left eye draws the first vertexCount vertices, which sample the left texture half.
        // The right eye starts at vertex vertexCount, the copy that samples the right half. Any
        // other eye type falls back to the left range.
        if (eye.getType() == Eye.Type.LEFT) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
        } else if (eye.getType() == Eye.Type.RIGHT) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, vertexCount, vertexCount);
        } else {
            //make mono as left
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
        }
    }
}
