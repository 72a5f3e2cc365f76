// Stand-in for the Google VR SDK's Viewport: the GL viewport of a frame.
package com.google.vr.sdk.base;

public class Viewport {
}
