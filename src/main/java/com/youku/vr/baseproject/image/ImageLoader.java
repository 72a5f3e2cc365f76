/*
 * Generic marker interface with no methods, which FrescoImageLoader parameterizes.
 */
package com.youku.vr.baseproject.image;

public interface ImageLoader<T, V, K> {
}
