/*
 * Loads images into SimpleDraweeView targets and fetches decoded bitmaps through Fresco.
 * getInstance must run first, because it initializes Fresco once with a memory cache sized from
 * CacheConfig and a 40 MB disk cache. The show methods then either set a URI on the view or build
 * a controller that reuses the view's old one. fetchBitmap works without a view: it requests a
 * decoded image and passes the bitmap to a BitmapCallback on the UI thread.
 */
package com.youku.vr.baseproject.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.youku.vr.baseproject.Utils.Logger;

public class FrescoImageLoader implements ImageLoader<com.facebook.drawee.controller.ControllerListener, SimpleDraweeView, FrescoImageLoader.BitmapCallback> {

	private static FrescoImageLoader instance = null;

	/**
	 * The first call creates the singleton and initializes Fresco under the class lock; later
	 * calls return the same object and ignore their context.
	 */
	public static final FrescoImageLoader getInstance(Context context) {
		if (instance == null) {
			synchronized (FrescoImageLoader.class) {
				if (instance == null) {
					instance = new FrescoImageLoader();
					initialize(context);
				}
			}
		}
		return instance;
	}

	private FrescoImageLoader() {
	}

	private static void initialize(Context context) {
		final ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context);
		configurePipeline(configBuilder, context);
		com.facebook.drawee.backends.pipeline.Fresco.initialize(context, configBuilder.build());
	}

	private static void configurePipeline(final ImagePipelineConfig.Builder configBuilder, Context context) {
		// Decoded bitmaps and the eviction queue are each capped at CacheConfig.cacheSize bytes,
		// while entry counts and single-entry size stay unbounded.
		final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
				CacheConfig.cacheSize,
				Integer.MAX_VALUE,
				CacheConfig.cacheSize,
				Integer.MAX_VALUE,
				Integer.MAX_VALUE);

		// The supplier hands back the same params object on every call, so these limits never
		// change after startup.
		configBuilder.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
			@Override
			public MemoryCacheParams get() {
				return memoryCacheParams;
			}
		});

		// The disk cache sits under imagepipeline_cache in the app cache directory and is capped
		// at 1024 * 1024 * 40 = 41,943,040 bytes.
		final com.facebook.cache.disk.DiskCacheConfig diskCacheConfig = com.facebook.cache.disk.DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
				.setBaseDirectoryName("imagepipeline_cache").setMaxCacheSize(1024 * 1024 * 40).build();
		configBuilder.setMainDiskCacheConfig(diskCacheConfig);
	}

	/**
	 * Uses the view's default controller, with no listener and no retry.
	 */
	public void showImage(String url, SimpleDraweeView target) {
		target.setImageURI(url);
	}

	/**
	 * count is not read. Passing the old controller lets Fresco reuse it, and a null url becomes a
	 * null URI.
	 */
	public void showImage(String url, SimpleDraweeView target, com.facebook.drawee.controller.ControllerListener imgOptions,
			int count) {
		// The URI is set on the controller built from imgOptions, so the URI is applied
		// through it.
		target.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
				.setUri(url != null ? Uri.parse(url) : null).setOldController(target.getController())
				.setControllerListener(imgOptions).setTapToRetryEnabled(true).build());
	}

	public void showThumbnail(String url, SimpleDraweeView imageView) {
		imageView.setImageURI(url);
	}

	public void showCover(String url, SimpleDraweeView imageView) {
		imageView.setImageURI(url);
	}

	/**
	 * Builds the same controller as the four-argument showImage; count is not read here either.
	 */
	public void showWithRetry(String url, SimpleDraweeView imageView, com.facebook.drawee.controller.ControllerListener imgOptions, int count) {
		imageView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
				.setUri(url != null ? Uri.parse(url) : null).setOldController(imageView.getController())
				.setControllerListener(imgOptions).setTapToRetryEnabled(true).build());
	}

	public void showPreview(String url, SimpleDraweeView imageView) {
		imageView.setImageURI(url);
	}

	/**
	 * Requests a progressively decoded image. context is only handed to the pipeline as the caller
	 * context, count is not read, and url must be non-null for Uri.parse.
	 */
	public void fetchBitmap(Context context, String url, final BitmapCallback callback,
							int count) {
		ImageRequest imageRequest = ImageRequestBuilder
				.newBuilderWithSource(Uri.parse(url))
				.setProgressiveRenderingEnabled(true).build();
		com.facebook.datasource.DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline()
				.fetchDecodedImage(imageRequest, context);
		com.facebook.datasource.BaseDataSubscriber<CloseableReference<com.facebook.imagepipeline.image.CloseableBitmap>> dataSubscriber = new com.facebook.datasource.BaseDataSubscriber<CloseableReference<com.facebook.imagepipeline.image.CloseableBitmap>>() {
			@Override
			protected void onNewResultImpl(com.facebook.datasource.DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableBitmap>> dataSource) {
				// Intermediate scans are logged but still delivered below, so onBitmapLoaded can
				// run more than once for one request.
				if (!dataSource.isFinished()) {
					// data source is not yet finished - this is just another progressive scan
					Logger.verbose("Not yet finished - this is just another progressive scan.");
				}
				CloseableReference<com.facebook.imagepipeline.image.CloseableBitmap> image = dataSource.getResult();
				// A null result triggers neither callback.
				if (image != null) {
					try {
						// The subscriber is typed for CloseableBitmap, so any other kind of
						// decoded image fails the implicit cast here and reaches onFailure through
						// the catch.
						com.facebook.imagepipeline.image.CloseableBitmap img = image
								.get();
						if (img != null) {
							Bitmap b = img.getUnderlyingBitmap();
							if (b != null && !b.isRecycled()) {
								callback.onBitmapLoaded(b);
							} else {
								callback.onFailure();
							}
						} else {
							callback.onFailure();
						}
					} catch (Exception e) {
						callback.onFailure();
					} finally {
						// The reference is released right after the callback, so the callback must
						// use or copy the bitmap before it returns.
						image.close();
					}
				}
			}

			@Override
			protected void onFailureImpl(com.facebook.datasource.DataSource dataSource) {
				dataSource.close();
			}
		};
		// The raw cast lets the bitmap-typed subscriber attach to the CloseableImage source. The
		// immediate executor runs callbacks inline when already on the UI thread and posts them
		// there otherwise.
		dataSource.subscribe((DataSubscriber) dataSubscriber,
				com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance());
	}

	public interface BitmapCallback {
		void onFailure();

		void onBitmapLoaded(Bitmap reusableBitmap);
	}
}
