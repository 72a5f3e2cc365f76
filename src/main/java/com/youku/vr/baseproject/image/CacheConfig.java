/*
 * Sets the image memory cache size to one quarter of the heap limit.
 */
package com.youku.vr.baseproject.image;

public class CacheConfig {
	private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
	public static final int cacheSize = maxMemory / 4;
}
