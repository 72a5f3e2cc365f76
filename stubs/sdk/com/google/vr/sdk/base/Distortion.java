// Stand-in for the Google VR SDK's Distortion: the radial distortion coefficients of a lens.
package com.google.vr.sdk.base;

public class Distortion {
    private float[] coefficients;

    public Distortion(float[] coefficients) {
        setCoefficients(coefficients);
    }

    public float[] getCoefficients() {
        return coefficients;
    }

    public void setCoefficients(float[] coefficients) {
        this.coefficients = coefficients != null ? coefficients.clone() : new float[0];
    }
}
