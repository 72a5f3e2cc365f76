// Stand-in for the Google VR SDK's FieldOfView: the four half-angles of a lens, in degrees.
package com.google.vr.sdk.base;

public class FieldOfView {
    private float left;
    private float right;
    private float bottom;
    private float top;

    public FieldOfView(float left, float right, float bottom, float top) {
        setAngles(left, right, bottom, top);
    }

    public void setAngles(float left, float right, float bottom, float top) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getTop() {
        return top;
    }
}
