/*
 * Shows one channel's detail page: a collapsing header with avatar, name, view count, intro and
 * subscribe button, above a tabbed ViewPager of channel content. onCreate reads the play source
 * from the intent's "bundle" extra and builds the views. It then picks the channel either from a
 * push click payload or from the bundle's "cid". A cached Channel is bound at once, and
 * FocusUserInfoInteractor is asked for fresh data; its callback replaces the channel field and
 * calls bindChannel again. onNewIntent repeats the lookup with needsReload set so the pager
 * fragments refresh. Subscribing flips the focus state at once in the model, ChannelCache and
 * icon, and the error callback flips it back.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.baseproject.navigation.Upgrader;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interactor.FocusUserInfoInteractor;
import com.youku.vr.lite.model.Channel;
import com.youku.vr.lite.service.ChannelCache;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.subscribe.adapter.ChannelPagerAdapter;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.intro.IntroduceActivity;

/**
 * 频道详情页
 */
public class ChannelDetailPageActivity extends BaseActivity {
    private int tabCount = 6;
    ViewPager viewPager;
    TabLayout tabLayout;
    private SimpleDraweeView userImageView;
    private TextView userNameView;
    private ImageView backdropView;
    private TextView videoTotalView;
    TextView introduceView;
    ImageView subscribeButton;
    CoordinatorLayout coordinatorLayout;
    private TextView toolbarTitleView;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Source label passed to the pager adapter and returned by getPlaySource. It comes from the
     * intent bundle, from the channel-detail fallback string, or from the push string.
     */
    private String playSource;
    /**
     * Channel being shown. Each successful load replaces it, and bindChannel, toggleSubscribe and
     * getChannel all read it.
     */
    private Channel channel;
    /**
     * Cached total scroll range of the app bar. It stays -1 until an offset callback reads a
     * positive value.
     */
    private int scrollRange = -1;
    /**
     * Set by onNewIntent so that the next bindChannel refreshes the pager fragments for the new
     * channel. onCreate clears it.
     */
    private boolean needsReload=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_channel_detail_page);
        needsReload=false;
        // Runs before initViews, which passes playSource to the pager adapter it creates.
        readPlaySource();
        // initViews must come before handlePushIntent, because binding a cached channel writes
        // into the views that initViews looks up.
        initViews();
        //处理推送
        if (handlePushIntent()) {
        }

        // Lets the layout extend under the status bar. Below Lollipop, FLAG_LAYOUT_NO_LIMITS is
        // added as well.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    //读取 Intent 中 Bundle 的 playSource
   private void readPlaySource() {
        // If there is no "bundle" extra, getString throws and the catch takes over. So a missing
        // bundle and a null "playSource" both end with the channel-detail fallback string.
        try {
            Intent intent=getIntent();
            Bundle dataBundle = intent.getBundleExtra("bundle");
            if (dataBundle.getString("playSource")!=null) {

                playSource = dataBundle.getString("playSource");
            }else{
                playSource = getString(R.string.play_error_source_v2_channel_detail_page);
            }
        } catch (Exception e) {
            e.printStackTrace();
            playSource = getString(R.string.play_error_source_v2_channel_detail_page);
        }
    }

    //处理推送
    private boolean handlePushIntent() {
        // The result is true when a channel can be shown right away (a cache hit, or a push with
        // no channelId). It is false when the page waits on a load or is closing.
        boolean canContinue = false;
        try {
            // A non-null click result is taken to mean the page was opened from a notification,
            // and that sets fromPush and the push play source.
            XGPushClickedResult click = XGPushManager.onActivityStarted(this);
            if (click != null) {
                fromPush = true;
                playSource = getString(R.string.play_error_source_push);

                // The custom payload is parsed as JSON and only its channelId is used. For
                // example, {"channelId":"42"} loads channel 42. A payload without channelId
                // returns true, and an empty payload closes the page.
                String customContent = click.getCustomContent();
                if (customContent != null && !customContent.isEmpty()) {
                    JSONObject json = JSONObject.parseObject(customContent);
                    String cid = json.getString("channelId");
                    if (cid != null && !cid.isEmpty()) {
                        loadChannel(cid);
                    } else {
                        canContinue = true;
                    }
                } else {
                    finish();
                }
            } else {
                fromPush = false;
                //非推送：从 bundle 中读取 cid
                Intent intent=getIntent();
                Bundle dataBundle = intent.getBundleExtra("bundle");
                // Not a push: the cid is first looked up in ChannelCache. On a miss, an empty
                // Channel keeps the field non-null until the load answers. On a hit, the cached
                // data is bound at once and then refreshed through loadChannel.
                String cid=dataBundle.getString("cid");
                channel = ChannelCache.getChannel(cid);
                if (channel == null) {
                    channel = new Channel();
                    loadChannel(cid);
                } else {
                    bindChannel();
                    loadChannel(channel.getId());
                    canContinue = true;
                }
            }
        } catch (Exception e) {
            // Any failure here closes the activity, for example a missing bundle or a payload that
            // cannot be parsed.
            e.printStackTrace();
            finish();
        }
        return canContinue;
    }
    //加载频道详情
    private void loadChannel(String cid) {
        // The interactor answers through the callback. onResponse casts the result to Channel and
        // binds it. onErrorResponse does nothing, so the page keeps whatever was bound before.
        FocusUserInfoInteractor interactor = new FocusUserInfoInteractor(this, new ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                handleChannel((Channel) object);
            }

            @Override
            public void onErrorResponse(int code, String errorMsg) {

            }

            public void handleChannel(Channel newChannel) {
                if (newChannel != null && newChannel != null) {
                    channel = newChannel;
                    bindChannel();
                }
            }
        });
        interactor.loadFocusUserInfo(cid);
    }



    public void initViews() {
        // Runs first because it sets toolbarTitleView, which the offset listener registered below
        // reads.
        setupToolbar();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        userImageView = (SimpleDraweeView) findViewById(R.id.user_img);
        userNameView = (TextView) findViewById(R.id.user_name);
        backdropView = (ImageView) findViewById(R.id.backdrop);
        videoTotalView = (TextView) findViewById(R.id.channel_video_total);
        // The offset listener shows the toolbar title once the header is mostly collapsed.
        appBarLayout.addOnOffsetChangedListener(offsetListener);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.CollapsedTitleAppearance);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is built only here, with the playSource known at this moment. Later channel
        // changes keep this adapter and only call refreshFragments.
        ChannelPagerAdapter adapter = new ChannelPagerAdapter(getApplicationContext(), getSupportFragmentManager(), playSource);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(pageChangeListener);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        adapter.setAppBar(appBarLayout);

        // Custom tab views are applied after setupWithViewPager, which creates one tab per adapter
        // page. Before that call getTabAt would have no tabs to return.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(adapter.createTabView(i));
        }

        introduceView = (TextView) findViewById(R.id.introduce);
        subscribeButton = (ImageView) findViewById(R.id.subscribe_bt);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSubscribe();
            }
        });
    }

    /**
     * Copies the current channel into the header views and does nothing while channel is null.
     * Fragments are refreshed only after onNewIntent or a push launch; on a first ordinary load
     * they stay as initViews built them.
     */
    private void bindChannel() {
        if (channel != null) {
            if(viewPager==null){
                ChannelPagerAdapter adapter = new ChannelPagerAdapter(getApplicationContext(), getSupportFragmentManager(), playSource);
                viewPager.setAdapter(adapter);
            }else
            if (needsReload || fromPush) {

                ((ChannelPagerAdapter)viewPager.getAdapter()).refreshFragments();
            }
            collapsingToolbar.setTitle(channel.getName());
            // The collapsing title is switched off. The name is shown in userNameView and in the
            // toolbar title instead.
            collapsingToolbar.setTitleEnabled(false);
            userNameView.setText(channel.getName());
            //显示头像
            loadAvatar();
            bindChannelInfo();

            // setupToolbar normally sets toolbarTitleView; this lookup covers the case where it is
            // still null.
            if (toolbarTitleView == null) {
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                toolbarTitleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
            }
            toolbarTitleView.setText(channel.getName());
        }
    }

    boolean introExpanded = false;
    /**
     * introExpanded is true only while the bound intro is truncated. Then taps open the full intro.
     */
    private void bindChannelInfo() {
        // formatCount may return null, and then the count line is hidden.
        String videoCountText = CommonUtils.formatCount(this, channel.getPlayedCount(), getString(R.string.views));
        if (videoCountText != null) {
            videoTotalView.setText(videoCountText);
            videoTotalView.setVisibility(View.VISIBLE);
        } else {
            videoTotalView.setVisibility(View.GONE);
        }

        if (channel.getIntro() != null && !TextUtils.isEmpty(channel.getIntro())) {
            introduceView.setVisibility(View.VISIBLE);
            String intro = channel.getIntro().replace("\n", "\t");//换行替换为制表符
            // The click listener is installed whenever an intro exists, but it acts only while
            // introExpanded is set. IntroduceActivity receives the original intro, with its
            // newlines kept.
            introduceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (introExpanded) {
                        Intent mainActivityIntent = new Intent(ChannelDetailPageActivity.this, IntroduceActivity.class);
                        mainActivityIntent.putExtra("title", getString(R.string.channel_info));
                        mainActivityIntent.putExtra("intro", channel.getIntro());
                        startActivity(mainActivityIntent);
                    }
                }
            });
            // An intro longer than 80 characters is cut to its first 77 characters, and 更多 is
            // appended in the selected-tab colour from index 77 to the end. For example, a
            // 100-character intro becomes 77 + 2 = 79 characters, with the span covering 77 to 79.
            if (intro.length() > 80) {
                introExpanded = true;
                String brief = intro.substring(0, 80 - 3).concat("更多");
                SpannableString spannableString = new SpannableString(brief);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_tab_selected)), 80 - 3, brief.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                introduceView.setText(spannableString);
            } else {
                introExpanded = false;
                introduceView.setText(intro);
            }
        } else {
            introduceView.setVisibility(View.GONE);
        }
        // The subscribe icon is refreshed on every bind, even when the intro is hidden.
        updateSubscribeIcon(channel.isFocused());
    }

    /**
     * Installs the toolbar as the action bar, hides its title until the header collapses, and
     * resizes the toolbar to the category toolbar height. Its back button finishes the page.
     */
    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarTitleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleView.setVisibility(View.GONE);
        setTouchEnabled(false);

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
        setTitle("");
        int dimenIdActionBar = typedValue.resourceId;

        int actionBarHeight = (int) getResources().getDimension(dimenIdActionBar);
        // The toolbar is shifted by half the gap between the theme's action bar height and the
        // category toolbar height. For example, with 56 and 48, the top margin becomes -(56-48)/2
        // = -4.
        int toolbarMarginTop = (int) ((actionBarHeight
                - getResources().getDimension(R.dimen.category_toolbar_height)) / 2.0F);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        // When the toolbar has no layout params yet, FrameLayout params are created so that the
        // margin and height can still be set.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        layoutParams.topMargin = -toolbarMarginTop;
        layoutParams.height = (int) getResources().getDimension(R.dimen.category_toolbar_height);
        toolbar.setLayoutParams(layoutParams);

        toolbar.findViewById(R.id.sub_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Uses the large avatar first, then the normal avatar. When both are null or empty it passes
     * null.
     */
    private void loadAvatar() {
        String imgUrl = channel.getAvatar_large();
        if (channel.getAvatar_large() == null || CommonUtils.isStringEmpty(channel.getAvatar_large())) {
            imgUrl = channel.getAvatar() == null || CommonUtils.isStringEmpty(channel.getAvatar()) ? null : channel.getAvatar();
        }
        userImageView.setImageURI(imgUrl);
    }

    /**
     * i is the app bar's vertical offset, taken as an absolute value. The title shows once more
     * than three quarters of the range has scrolled. For a range of 400 the threshold is 400/4*3 =
     * 300: |i| > 300 shows the title, |i| < 300 hides it, and exactly 300 leaves it as it is.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // The range is read again on each callback until it is positive, so a zero read early
            // on is not cached.
            if (scrollRange <= 0) {
                scrollRange = appBarLayout.getTotalScrollRange();
            }
            if (scrollRange > 0 && Math.abs(i) > (scrollRange / 4 * 3)) {
                toolbarTitleView.setVisibility(View.VISIBLE);
            } else if (scrollRange > 0 && Math.abs(i) < (scrollRange / 4 * 3)) {
                toolbarTitleView.setVisibility(View.GONE);
            }
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private Bitmap coverBitmap = null;
    /**
     * True when the current start came from a push. It makes bindChannel refresh fragments and
     * makes Back open HomeActivity.
     */
    private boolean fromPush = false;

    public String getPlaySource() {
        return playSource;
    }

    public Channel getChannel() {
        return channel;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before handlePushIntent, which reads the cid through getIntent.
        // needsReload then makes bindChannel refresh the existing fragments for the new channel.
        setIntent(intent);
        needsReload=true;
        handlePushIntent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After a push launch, Back also starts HomeActivity, once the default handling has
        // finished this page.
        if (fromPush) {
            Intent newHomeIntent = new Intent(this, HomeActivity.class);
            newHomeIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(newHomeIntent);
        }
    }

    public void toggleSubscribe() {
        // When the user is logged out, the account state is queried, and when it answers the whole
        // toggle runs again whatever isSuccess is.
        if (!PlayerPrefs.isLoggedIn(subscribeButton.getContext())) {
            Account.ToggleCallback callback = new Account.ToggleCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    toggleSubscribe(); // <= again
                }
            };
            ServiceLocator.getService(Account.class).queryState(subscribeButton.getContext(), callback);
            return;
        }
        // onSuccess acts only when the result's string parses as true. It then broadcasts
        // com.youku.vr.lite.subscribe.change and shows a success toast based on
        // channel.isFocused() at that moment.
        Upgrader.UpgradeListener watcher = new Upgrader.UpgradeListener() {

            @Override
            public void onSuccess(Object changlog) {
                if (Boolean.parseBoolean(changlog.toString())) {
                    Intent intent2=new Intent("com.youku.vr.lite.subscribe.change");
                    sendBroadcast(intent2);
                    if (channel.isFocused()) {
                        ToastHelper.show(Youku.getInstance(), Youku.getInstance().getString(R.string.subscribe_success), Toast.LENGTH_SHORT);
                    } else {
                        ToastHelper.show(Youku.getInstance(), Youku.getInstance().getString(R.string.subscribe_cancel_success), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onError(int error, String message) {
                // Writes the opposite of the current state back to ChannelCache and the model and
                // redraws the icon.
                boolean reverted = !channel.isFocused();
                ChannelCache.updateFocus(channel.getId(), reverted);
                channel.setFocused(reverted);
                updateSubscribeIcon(channel.isFocused());
                // After the revert, a focused channel means an unsubscribe failed, hence the
                // cancel-fail text. An unfocused channel means a subscribe failed.
                String hintText = channel.isFocused() ? Youku.getInstance().getString(R.string.subscribe_cancel_fail)
                        : Youku.getInstance().getString(R.string.subscribe_success_fail);
                ToastHelper.show(Youku.getInstance(), hintText, Toast.LENGTH_SHORT);
            }
        };
        // newFocus is the target state. Subscribing calls fetchVersion and unsubscribing calls
        // fetchChangelog, both with the channel id and the "channelDetail" tag.
        boolean newFocus = !channel.isFocused();

        if (newFocus) {
            ServiceLocator.getService(Upgrader.class).fetchVersion(channel.getId(), watcher, "channelDetail");
        } else {
            ServiceLocator.getService(Upgrader.class).fetchChangelog(channel.getId(), watcher, "channelDetail");
        }
        // The cache, model and icon are flipped as soon as the request is issued, without waiting
        // for its answer; onError undoes this flip. Analytics reports the new state.
        ChannelCache.updateFocus(channel.getId(), newFocus);
        channel.setFocused(newFocus);
        updateSubscribeIcon(channel.isFocused());
        AnalyticsReporter.channelAction(Youku.getInstance(), channel.isFocused());
    }

    private void updateSubscribeIcon(boolean focused) {
        if (focused) {
            subscribeButton.setImageResource(R.drawable.ic_channel_item_subscribed);
        } else {
            subscribeButton.setImageResource(R.drawable.ic_channel_item_subscribe);
        }
    }
}
