// Stand-in for the renderer's missing ShaderProgram: it only holds the vertex attribute handles the meshes draw with.
package com.youku.vr.render;

public class ShaderProgram {
    private final int positionHandle;
    private final int texCoordHandle;

    public ShaderProgram(int positionHandle, int texCoordHandle) {
        this.positionHandle = positionHandle;
        this.texCoordHandle = texCoordHandle;
    }

    public int getPositionHandle() {
        return positionHandle;
    }

    public int getTexCoordHandle() {
        return texCoordHandle;
    }
}
