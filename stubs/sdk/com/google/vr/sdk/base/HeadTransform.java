// Stand-in for the Google VR SDK's HeadTransform: no head tracking runs, so nothing is read from it.
package com.google.vr.sdk.base;

public class HeadTransform {
}
