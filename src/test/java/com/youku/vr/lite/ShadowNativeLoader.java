package com.youku.vr.lite;

import com.facebook.imagepipeline.nativecode.ImagePipelineNativeLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host part for Fresco under Robolectric: its native library has nothing to load on the JVM. */
@Implements(value = ImagePipelineNativeLoader.class, isInAndroidSdk = false)
public class ShadowNativeLoader {
    @Implementation protected static void load() { }
}
