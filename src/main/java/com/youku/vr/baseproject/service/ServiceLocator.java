/*
 * Forwards static service lookups to a subclass, which must be assigned to instance before the
 * first getService call.
 */
package com.youku.vr.baseproject.service;

import android.support.annotation.NonNull;

public abstract class ServiceLocator {
	protected static ServiceLocator instance;

	@NonNull
	public static <T> T getService(Class<T> serviceClass) {
		return instance.resolveService(serviceClass);
	}

	@NonNull
    protected abstract <T> T resolveService(Class<T> serviceClass);
}
