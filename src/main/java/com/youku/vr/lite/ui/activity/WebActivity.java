/*
 * Shows the web page given by the "detail_url" extra in a WebView and sets the toolbar title from
 * "web_title". Without a URL the activity finishes before any layout is set. When "is_live" is
 * true, the toolbar's right button is visible and opens a ShareDialog for the parcelable "video"
 * extra. The WebView runs JavaScript, blocks file access, and allows wide-viewport pinch zoom
 * without on-screen controls. Its user agent gets a " litevr" suffix, and every link loads inside
 * the same view. onDestroy releases the WebView.
 */
package com.youku.vr.lite.ui.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.vr.baseproject.Utils.SoftKeyboardResizer;
import com.youku.vr.baseproject.service.download.Downloader;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.model.LiveVideo;
import com.youku.vr.lite.share.ShareDialog;

public class WebActivity extends BaseActivity {
    private WebView webView;
    private String detailUrl;
    private String webTitle;
    private LiveVideo liveVideo;
    private boolean isLive;
    private ImageView rightButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailUrl = getIntent().getStringExtra("detail_url");
        // Returning here skips setContentView, so webView stays null. That is why onDestroy checks
        // it before destroying.
        if (detailUrl == null) {
            finish();
            return;
        }
        webTitle = getIntent().getStringExtra("web_title");
        liveVideo = getIntent().getParcelableExtra("video");
        isLive = getIntent().getBooleanExtra("is_live", false);
        setContentView(R.layout.activity_user_agreement);
        new SoftKeyboardResizer(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        TextView title = (TextView) appBarLayout.findViewById(R.id.toolbar_title);
        title.setText(webTitle);
        setSupportActionBar(toolbar);
        setTouchEnabled(true);
        rightButton = (ImageView)findViewById(R.id.toolbar_right_bt);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightButtonClick();
            }
        });
        if(!isLive){
            // INVISIBLE rather than GONE keeps the button's space, so the toolbar title does not
            // shift between live and non-live pages.
            rightButton.setVisibility(View.INVISIBLE);
        }

        webView = (WebView) findViewById(R.id.web_view);
        webView.setInitialScale(1);
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // Appends a token to the platform's default user agent instead of replacing it, so pages
        // still see the normal browser string.
        settings.setUserAgentString(settings.getUserAgentString() + " litevr");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(detailUrl);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Does nothing when no "video" extra was passed. The analytics event fires only for live
     * pages.
     */
    public void onRightButtonClick(){
        if(liveVideo!=null) {
            if(isLive) {
                AnalyticsReporter.liveH5ShareClick(getApplicationContext());
            }
            // The listener's callbacks are empty, so a share's success or failure leaves this
            // screen unchanged.
            ShareDialog shareDialog = new ShareDialog(3, liveVideo, new Downloader.DownloadListener() {
                @Override
                public void onComplete(int type, Object value) {

                }

                @Override
                public void onFailed(int type, Object value) {

                }
            });
            shareDialog.share(this);
        }
    }
}
