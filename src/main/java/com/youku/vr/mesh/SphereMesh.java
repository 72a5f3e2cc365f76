/*
 * Builds a band of textured unit-sphere triangles that runs pole to pole but spans only 180
 * degrees of longitude, for side-by-side stereo frames. It draws the half of the vertex data that
 * matches the current eye. buildVertices walks 36 latitude rows and 36 longitude columns of 5
 * degrees, emits six vertices per cell, and writes each vertex twice: once with texture x in 0.0
 * to 0.5, and once in the second half of the arrays shifted by 0.5. draw uses the buffers that
 * buildVertices fills, binds them to the shader handles and chooses the first or second half by
 * eye type.
 */
package com.youku.vr.mesh;

import android.opengl.GLES20;

import com.google.vr.sdk.base.Eye;
import com.youku.vr.VideoFormat;
import com.youku.vr.render.ShaderProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SphereMesh extends BaseSphereMesh {

    @Override
    protected void initParams() {
        // Same arguments as FineSphereMesh except the last one, which is 2 here instead of 1.
        params = new VideoFormat(1, 3, 2);
    }

    @Override
    protected void buildVertices() {
        // 6 vertices × 36 rows × 36 columns = 7776 vertices per eye; both arrays are twice that
        // size to hold the right-eye copy.
        vertexCount = 6 * 36 * 36;
        float[] triangleVertex = new float[vertexCount * 3 * 2];//each vertex has 3 coordinates x,y,z
        float[] textureVertex = new float[vertexCount * 2 * 2]; // has 2 coordinates u,v

        // The second half of each array holds a copy for the right eye, sampling the right half of the texture
        int triangleIndex = 0;
        int textureIndex = 0;
        // Right-eye data starts one eye's worth into each array, matching the offset vertexCount
        // that draw uses for the right eye.
        int triangleOffSet = vertexCount * 3;
        int textureOffSet = vertexCount * 2;
        // latitude is the top edge of the current row and pLatitude its index, 0 to 35.
        float latitude = 90f;
        int pLatitude = 0;
        int pLongtitude = 0;

        // Steps of 5 keep latitude integral, so the loop runs exactly 36 rows, with top edges from
        // 90 down to -85.
        while (latitude > -90) {
            // Longitude runs from 360 down to 185 in 36 steps, covering only 180 degrees, so the
            // mesh is half a sphere and the whole 0.5-wide texture half is stretched across it.
            float longtitude = 360;
            pLongtitude = 0;
            while (longtitude > 180) {
                // For example, column 18 (longitude 270) gives u = 0.5 and textureX = 0.25 for the
                // left eye, 0.75 for the right; row 18 (top edge at latitude 0) gives v = 0.5 and
                // textureY = 0.5.
                float u = (float) pLongtitude * (1f / 36f);
                float v = (float) pLatitude * (1f / 36);

                float lat10 = (float) Math.toRadians(latitude);
                float lng10 = (float) Math.toRadians(longtitude);
                float lat0 = (float) Math.toRadians(latitude - 5);
                float lng0 = (float) Math.toRadians(longtitude - 5);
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
                // Top corner of the cell at (latitude, longitude), with y as the polar axis.
                float x10 = rcosLat10 * cosLng10;
                float y10 = rsinLat10;
                float z10 = rcosLat10 * sinLng10;
                // u grows as longitude shrinks, so textureX falls from 0.5 toward 0, and 1 - v
                // puts the row at latitude 90 at textureY = 1.
                float textureX = (1f - u) * 0.5f;
                float textureY = 1f - v;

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

                // Corner one row lower (latitude - 5) at the same longitude, 1/36 lower in texture
                // y.
                float x0 = rcosLat0 * cosLng10;
                float y0 = rsinLat0;
                float z0 = rcosLat0 * sinLng10;
                textureX = (1f - u) * 0.5f;
                textureY = 1f - v - (1f / 36f); // 0.0 1.0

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

                // Corner at the same latitude one column on (longitude - 5), 1/36 before halving
                // further toward texture x = 0.
                float x11 = rcosLat10 * cosLng0;
                float y11 = rsinLat10;
                float z11 = rcosLat10 * sinLng0;
                textureX = (1f - u - (1f / 36f)) * 0.5f;
                textureY = 1f - v;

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

                // The second triangle restarts from this side corner and reuses the lower corner,
                // giving (top, lower, side) then (side, lower, diagonal) for each cell.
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
                textureY = 1f - v - (1f / 36f);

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

                // Diagonal corner, one row down and one column on, which completes the second
                // triangle.
                float x00 = rcosLat0 * cosLng0;
                float y00 = rsinLat0;
                float z00 = rcosLat0 * sinLng0;
                textureX = (1f - u - (1f / 36f)) * 0.5f;
                textureY = 1f - v - (1f / 36f);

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

                // Whole-number steps of 5 leave no float drift, so the inner loop always stops
                // after 36 columns.
                longtitude -= 5;
                ++pLongtitude;
            }
            latitude -= 5;
            ++pLatitude;
        }

        // Size in bytes is 3 floats × 4 bytes × 2 eyes. position(0) rewinds after the put so GL
        // reads from the first vertex, not from the end.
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
        // Strides of 3 * 4 and 2 * 4 bytes match the tightly packed position triples and texture
        // pairs written above.
        GLES20.glVertexAttribPointer(program.getPositionHandle(), 3, GLES20.GL_FLOAT,
                false, 3 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(program.getTexCoordHandle(), 2, GLES20.GL_FLOAT,
                false, 2 * 4, texCoordBuffer);

        GLES20.glEnableVertexAttribArray(program.getPositionHandle());
        GLES20.glEnableVertexAttribArray(program.getTexCoordHandle());

        // Left eye draws vertices 0 to vertexCount - 1, the right eye draws the next vertexCount,
        // and any other eye type reuses the left range.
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
