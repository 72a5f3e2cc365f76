/*
 * Shows a poster image and, on demand, swaps in a panoramic view of a second image inside the same
 * frame. An int state drives the sequence. setPosterSource sets 1 when no panorama URL is given
 * and 2 when one is; loadPanorama moves 2 to 3 while the bitmap is fetched; onPanoramaLoaded moves
 * 3 to 4 once the image is shown. resetPanorama removes the panorama view, turning 4 into 5 and 3
 * into 2; in state 5 the last bitmap is kept, so loadPanorama can show it again without fetching.
 * Poster clicks and single taps on the panorama both reach the listener passed to
 * setOnClickListener.
 */
package com.youku.vr.lite.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.vr.sdk.widgets.common.VrWidgetView;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.Utils.ReflectionUtils;
import com.youku.vr.baseproject.image.FrescoImageLoader;
import com.youku.vr.baseproject.image.ImageLoader;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.service.ServiceLocator;

public class VrPosterImageView extends FrameLayout {
	private ImageLoader vrServiceHandle;

	private SimpleDraweeView posterView;
	private VrPanoramaView panoramaView;
    private VrPanoramaView.Options panoramaOptions;
	
	private int width;
	private int height;
	
	private GestureDetector gestureDetector = null;
	private View.OnClickListener clickListener;
	private Bitmap bitmap;
	/**
	 * isPanoramaShowing reports state 4; setState overwrites the value without any checks.
	 */
	private int state = 1;
	 public final static int sdkVersion = android.os.Build.VERSION.SDK_INT;
	
	 Context context;
	private String imageUrl;
	/**
	 * Zero-length fade started on the panorama view just before resetPanorama removes it.
	 */
	AlphaAnimation fadeAnimation;
	Animation fadeOutAnimation;
	ImageStateListener imageStateListener;
	boolean useDefaultPoster = false;
	
	int sourceType;

	public VrPosterImageView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public VrPosterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public VrPosterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size is computed once, from the width spec at 21:9, e.g. 1080 gives 1080 * 9 / 21 = 462;
		// after that, or after setSize, later measure specs are ignored.
		if(this.width <=0 || this.height <= 0){
			this.width = getDefaultSize(0, widthMeasureSpec);
			this.height = width * 9 / 21;
		}
        setMeasuredDimension(width, height);

        measureChildren(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Both children fill the frame; the panorama, added after the poster, is drawn over it.
		int width = r - l;
		int height = b - t;
		posterView.layout(0, 0, width, height);
		if(null!=panoramaView){
			panoramaView.layout(0, 0, width, height);
		}
	}

	public void initViews() {
		gestureDetector = new GestureDetector(getContext(), new GestureListener());

		panoramaOptions = new VrPanoramaView.Options();
        panoramaOptions.inputType = VrPanoramaView.Options.TYPE_MONO;
        
        vrServiceHandle = ServiceLocator.getTracker(getContext());
        
        posterView = new SimpleDraweeView(getContext());
		posterView.setScaleType(ImageView.ScaleType.FIT_XY);
		posterView.setImageResource(R.drawable.flim_default_thumb);
		addView(posterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		posterView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
                    clickListener.onClick(VrPosterImageView.this);
                }
				
			}
		});
		
		fadeAnimation=new AlphaAnimation(1f, 0f);
		fadeAnimation.setDuration(0);
	}
	
	public void setNormalViewScaleType(ImageView.ScaleType scaleType){
		if(posterView!=null){
			posterView.setScaleType(scaleType);
		}
	}
	
	public void createPanoramaView() {
		panoramaView = new VrPanoramaView(getContext());
		// turn the initial view by 180 degrees through the widget's private offset field
		 ((PointF) ReflectionUtils.getFieldValue(VrWidgetView.class.getName(), panoramaView, "offsetDegrees")).set(180f, 0f);
		addView(panoramaView, width, height);
		panoramaView.setVrModeButtonEnabled(false);
		panoramaView.setFullscreenButtonEnabled(false);
		panoramaView.setInfoButtonEnabled(false);
		panoramaView.setVisibility(View.GONE);
		panoramaView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the panorama; GestureListener turns
				// single taps into clicks.
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
	}

	public boolean isPanoramaShowing() {
		return state == 4;
	}
	
	public void setPosterMode(boolean useDefaultPoster,int sourceType){
		this.useDefaultPoster = useDefaultPoster;
		this.sourceType = sourceType;
	}

	public void setPosterSource(String thumbnailUrl, String imageUrl) {

		posterView.setVisibility(View.VISIBLE);
		// Default-poster mode picks one of two bundled drawables by sourceType. Otherwise
		// sourceType 2 hides the poster, and the thumbnail URL is loaded either way.
		if(thumbnailUrl!=null){
			
				if(useDefaultPoster){
					if (sourceType == 0){
						posterView.setImageResource(R.drawable.account_bg);
						}
				else{
					
					posterView.setImageResource(R.drawable.ic_welcomepage_defalut);
				}
				}
				else{
					if(sourceType==2){
					
					posterView.setImageResource(-1);
					posterView.setVisibility(View.GONE);
					}
				posterView.setImageURI(thumbnailUrl);
				}
			
		}
		else{
		
			posterView.setImageResource(R.drawable.flim_default_thumb);
		}

		// A null imageUrl keeps the previous URL in the field, but state 1 stops loadPanorama from
		// using it.
		if (imageUrl == null) {
			state = 1;

		} else {
			state = 2;
			this.imageUrl = imageUrl;
		}
		// Dropping the cached bitmap makes the next loadPanorama fetch the new URL instead of
		// reusing the old image.
		bitmap = null;
		if (panoramaView != null) {
			if (panoramaView.getVisibility() != View.GONE) {
				panoramaView.setVisibility(View.GONE);
			}
		}
	}

	public void resetPanorama() {
		// Turning 3 back into 2 makes onPanoramaLoaded ignore a fetch still in flight, since it
		// acts only in state 3.
		if (state == 4) {
			state = 5;
		} else if (state == 3) {
			state = 2;
		}
		if (panoramaView != null) {
			panoramaView.pauseRendering();
			if(sdkVersion>=21){
				panoramaView.shutdown();
			}
			removeCallbacks(showPanoramaRunnable);
			panoramaView.startAnimation(fadeAnimation);
			panoramaView.setVisibility(View.GONE);
			removeView(panoramaView);
			// Nulling the field turns a still-posted showPanoramaRunnable into a no-op, since it
			// checks for null.
			panoramaView = null;
		}
		posterView.setVisibility(View.VISIBLE);

	}
	
	public void loadPanorama() {
		// State 5 with a kept bitmap rebuilds the view and shows it at once. State 5 without a
		// bitmap falls through to a fresh fetch, like state 2; states 1, 3 and 4 do nothing.
		if (state == 5 && bitmap != null) {
			state = 4;
			createPanoramaView();
			if (panoramaView != null) {
				panoramaView.resumeRendering();
				panoramaView.loadImageFromBitmap(bitmap, panoramaOptions);
				panoramaView.postDelayed(showPanoramaRunnable, 0);
			} else {
				state = 2;
				Logger.error("VrView is destroyed dont need attchVrView");
			}
		}

		else if (state == 2 || state == 5) {
			state = 3;
			createPanoramaView();
			// The URL captured at request time lets onPanoramaLoaded drop the result if
			// setPosterSource has changed the URL since.
			final String url = imageUrl;
			
		FrescoImageLoader.getInstance(getContext()).fetchBitmap(getContext(), imageUrl, new FrescoImageLoader.BitmapCallback() {
			
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				AnalyticsReporter.panoramaLoad(Youku.getInstance(), 0);
				onPanoramaLoaded(url,bitmap);
				if (imageStateListener != null) {
					Logger.debug("TAG", "onLoadingComplete:::::::: ");
					imageStateListener.onLoadComplete();
				}
			
			}
			
			@Override
			public void onFailure() {

				AnalyticsReporter.panoramaLoad(Youku.getInstance(), 1);
			
				
				if (CommonUtils.isWifiConnected(Youku.getInstance())) {
					AnalyticsReporter.imageRequestWifi(Youku.getInstance(), false, 1);
				} else if (CommonUtils.isMobileConnected(Youku
						.getInstance())) {
					AnalyticsReporter.imageRequestWwan(Youku.getInstance(), false, 1);

				}
			}
		}, 1);
			
		}

		
	}
	
	public void setState(int state){
		this.state = state;
	}
	
	/**
	 * Takes effect at the next measure and sets the size of the next panorama view created.
	 */
	public void setSize(int width,int height){
		this.height =height;
		this.width =width;
	}

	public void onPanoramaLoaded(String url,Bitmap bitmap) {
		// The bitmap is kept only when a panorama view exists to show it.
		if (state == 3 && TextUtils.equals(url, imageUrl)) {
			state = 4;
			if (panoramaView != null) {
				panoramaView.resumeRendering();
				panoramaView.loadImageFromBitmap(bitmap, panoramaOptions);
				panoramaView.postDelayed(showPanoramaRunnable, 0);
				this.bitmap = bitmap;

			}
		}

	}

	public void destroyPanorama() {
		if (panoramaView != null) {
			panoramaView.pauseRendering();
			panoramaView.shutdown();
		}
	}

	private Runnable showPanoramaRunnable = new Runnable() {
		@Override
		public void run() {
			if (panoramaView != null) {
				// In default-poster mode with sourceType 0, the poster fades out first; the
				// panorama stays hidden until the fade ends, then appears and the poster is
				// hidden. Otherwise the panorama is shown straight over the poster.
				if(useDefaultPoster==true&&sourceType==0){
					fadeOutAnimation = AnimationUtils.loadAnimation(context,R.anim.activity_fade_out);
					fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
						  @Override
						  public void onAnimationStart(Animation animation) {
						   panoramaView.setVisibility(View.GONE);
						  }
						  @Override
						  public void onAnimationRepeat(Animation animation) {
							  
						  }
						  @Override
						  public void onAnimationEnd(Animation animation) {
							  panoramaView.setVisibility(View.VISIBLE);
						  if(posterView!=null){
							  posterView.setVisibility(View.GONE);
						 }
						  }
						 });
					posterView.startAnimation(fadeOutAnimation);
				}
				else{
					panoramaView.setVisibility(View.VISIBLE);
				}
				
			}
		}
	};

	/**
	 * Fling and scroll keep the default handling; only a confirmed single tap acts, by calling the
	 * click listener.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
			return super.onFling(event1, event2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
			return super.onScroll(event1, event2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			if (clickListener != null) {
				clickListener.onClick(VrPosterImageView.this);
			}
			return false;
		}
	}
	
	 public interface ImageStateListener {
	     void onLoadComplete();
	 }
	 
	 public void setImageStateListner(ImageStateListener imageStateListener){
		 this.imageStateListener = imageStateListener;
	 }

	
}
