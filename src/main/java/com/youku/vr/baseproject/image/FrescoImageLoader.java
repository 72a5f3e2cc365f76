package com.youku.vr.baseproject.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.internal.i;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.d;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.r;
import com.facebook.imagepipeline.core.h;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.youku.vr.baseproject.Utils.Logger;

/**
 * Process-wide loader. The shared image pipeline is configured once, on the first getInstance
 * call.
 */
public class FrescoImageLoader implements ImageLoader<com.facebook.drawee.controller.c, SimpleDraweeView, FrescoImageLoader.BitmapCallback> {

	private static FrescoImageLoader instance = null;

	/**
	 * Only the first call's context is used for setup; later calls ignore their context argument.
	 */
	public static final FrescoImageLoader getInstance(Context context) {
		if (instance == null) {
			synchronized (FrescoImageLoader.class) {
				if (instance == null) {
					instance = new FrescoImageLoader();
					// Runs inside the lock, so pipeline setup happens at most once per process.
					initialize(context);
				}
			}
		}
		return instance;
	}

	private FrescoImageLoader() {
	}

	private static void initialize(Context context) {
		final h.a_2 configBuilder = h.a(context);
		configurePipeline(configBuilder, context);
		com.facebook.drawee.backends.pipeline.c.a(context, configBuilder.a());
	}

	private static void configurePipeline(final h.a_2 configBuilder, Context context) {
		// Both finite limits take CacheConfig.cacheSize; the three remaining limits are set to
		// Integer.MAX_VALUE.
		final r memoryCacheParams = new r(
				CacheConfig.cacheSize,
				Integer.MAX_VALUE,
				CacheConfig.cacheSize,
				Integer.MAX_VALUE,
				Integer.MAX_VALUE);

		// The supplier hands back the same params object on every call, so limits never change
		// after setup.
		configBuilder.a(new i<r>() {
			@Override
			public r b() {
				return memoryCacheParams;
			}
		});

		// Disk cache lives in the app cache directory under "imagepipeline_cache", capped at
		// 1024*1024*40 = 41,943,040 bytes (40 MiB).
		final com.facebook.cache.disk.b diskCacheConfig = com.facebook.cache.disk.b.a(context).a(context.getApplicationContext().getCacheDir())
				.a("imagepipeline_cache").a(1024 * 1024 * 40).a();
		configBuilder.a(diskCacheConfig);
	}

	public void showImage(String url, SimpleDraweeView target) {
		target.setImageURI(url);
	}

	public void showImage(String url, SimpleDraweeView target, com.facebook.drawee.controller.c imgOptions,
			int count) {
		// The controller built from imgOptions is set before the URI, so the URI is applied
		// through it.
		target.setController(com.facebook.drawee.backends.pipeline.c.a()
				.a(imgOptions).a(true).k());
		target.setImageURI(url);
	}

	public void showThumbnail(String url, SimpleDraweeView imageView) {
		imageView.setImageURI(url);
	}

	public void showCover(String url, SimpleDraweeView imageView) {
		imageView.setImageURI(url);
	}

	public void showWithRetry(String url, SimpleDraweeView imageView, com.facebook.drawee.controller.c imgOptions, int count) {
		// Same steps as the four-argument showImage.
		imageView.setController(com.facebook.drawee.backends.pipeline.c.a()
				.a(imgOptions).a(true).k());
		imageView.setImageURI(url);
	}

	public void showPreview(String url, SimpleDraweeView imageView) {
		imageView.setImageURI(url);
	}

	/**
	 * Delivers a decoded bitmap through callback. Intermediate progressive results are delivered
	 * too, so onBitmapLoaded may fire more than once per request.
	 */
	public void fetchBitmap(Context context, String url, final BitmapCallback callback,
							int count) {
		ImageRequest imageRequest = ImageRequestBuilder
				.a(Uri.parse(url))
				.a(true).n();
		com.facebook.datasource.b<CloseableReference<com.facebook.imagepipeline.d.b>> dataSource = com.facebook.drawee.backends.pipeline.c.c()
				.a(imageRequest, context);
		com.facebook.datasource.a_2<CloseableReference<com.facebook.imagepipeline.d.a_2>> dataSubscriber = new com.facebook.datasource.a_2<CloseableReference<com.facebook.imagepipeline.d.a_2>>() {
			@Override
			public void e(com.facebook.datasource.b<CloseableReference<com.facebook.imagepipeline.d.a_2>> dataSource) {
				if (!dataSource.b()) {
					// data source is not yet finished - this is just another progressive scan
					Logger.verbose("Not yet finished - this is just another progressive scan.");
				}
				CloseableReference<com.facebook.imagepipeline.d.a_2> image = dataSource.d();
				// A null result calls neither callback method.
				if (image != null) {
					try {
						com.facebook.imagepipeline.d.a_2 img = image
								.get();
						if (img != null) {
							Bitmap b = img.a();
							if (b != null && !b.isRecycled()) {
								// The bitmap is valid only during this call; the reference backing
								// it is closed right after in the finally block.
								callback.onBitmapLoaded(b);
							} else {
								callback.onFailure();
							}
						} else {
							callback.onFailure();
						}
					} catch (Exception e) {
						// Also reached when onBitmapLoaded itself throws, so a failing success
						// handler leads to onFailure.
						callback.onFailure();
					} finally {
						image.close();
					}
				}
			}

			@Override
			public void f(com.facebook.datasource.b dataSource) {
				dataSource.f();
			}
		};
		dataSource.a((d) dataSubscriber,
				com.facebook.common.executors.d.b());
	}

	/**
	 * onFailure covers a null image, a null or recycled bitmap, and any exception thrown while
	 * delivering.
	 */
	public interface BitmapCallback {
		void onFailure();

		void onBitmapLoaded(Bitmap reusableBitmap);
	}
}
