/*
 * Hosts two tabbed list fragments, downloads at index 0 and phone videos at index 1, and drives
 * one toolbar button that starts or ends their delete selection. The fragments call back through
 * SelectionListener: onSelectionChanged records for each tab whether it has videos, which decides
 * the button's visibility, and onEditModeChanged sets the editing flag that the button, page
 * changes and Back consult. After a recreation the fragment references come from onAttachFragment;
 * otherwise onCreate builds them, so the null checks must stay before setupTabs.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.download.DownloadVideo;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.fragment.DownloadFragment;
import com.youku.vr.lite.ui.fragment.LocalVideoFragment;
import com.youku.vr.lite.ui.fragment.SelectableListFragment;
import com.youku.vr.lite.ui.home.HomeActivity;

/**
 * Downloads (tab 0) and the videos on the phone (tab 1). A video handed in as "downloadVideo"
 * starts downloading. A button at the toolbar's end turns selection for delete on and off for the
 * shown tab, if it has videos.
 */
public class LocalVideoActivity extends BaseActivity implements SelectableListFragment.SelectionListener {
    private DownloadFragment downloadFragment;
    private LocalVideoFragment localFragment;
    private ViewPager pager;
    private ImageView editButton;
    /**
     * Indexed by tab position, so it needs one slot for each tab passed to setupTabs; both start
     * false, which keeps the button hidden until a fragment reports videos.
     */
    private final boolean[] hasVideos = new boolean[2];
    private boolean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.setting_local);
        setTouchEnabled(true);

        // After a recreation the tabs' fragments that the system rebuilt are already here
        // (onAttachFragment), and the pager shows those.
        if (downloadFragment == null) {
            Video video = getIntent().getParcelableExtra("downloadVideo");
            if (video != null) {
                // The parcelled Video is turned into a download record through its database form
                // before the fragment gets it.
                DownloadVideo pending = new DownloadVideo();
                pending.updateFrom(video.genDBVideo());
                downloadFragment = new DownloadFragment(pending, this);
            } else {
                downloadFragment = new DownloadFragment(this);
            }
        }
        if (localFragment == null) {
            localFragment = new LocalVideoFragment(this);
        }
        pager = setupTabs(new String[]{getString(R.string.setting_download), getString(R.string.setting_local)},
                new Fragment[]{downloadFragment, localFragment});
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selection belongs to the tab that was left.
                if (editing) {
                    // With two tabs the tab left is the other one: arriving at 1 ends tab 0's
                    // selection, and arriving at 0 ends tab 1's.
                    exitEditMode(1 - position);
                }
                updateEditButton();
            }
        });

        editButton = new ImageView(this);
        // 12 dp in pixels; at density 2.0 this gives 24 px on every side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        editButton.setPadding(padding, padding, padding, padding);
        editButton.setImageResource(R.drawable.delete_all);
        toolbar.addView(editButton, new Toolbar.LayoutParams(Gravity.END));
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editing) {
                    exitEditMode(pager.getCurrentItem());
                } else if (pager.getCurrentItem() == 0) {
                    // On the downloads tab the tap goes to DownloadFragment.onPauseDownloads,
                    // while the local tab enters its edit mode directly.
                    downloadFragment.onPauseDownloads();
                } else {
                    localFragment.enterEditMode();
                }
            }
        });
        // Sets the first visibility from whatever the fragments reported before the button
        // existed.
        updateEditButton();
        AnalyticsReporter.localVideoClick(this);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof DownloadFragment) {
            downloadFragment = (DownloadFragment) fragment;
        } else if (fragment instanceof LocalVideoFragment) {
            localFragment = (LocalVideoFragment) fragment;
        }
    }

    private void exitEditMode(int tab) {
        if (tab == 0) {
            downloadFragment.onDeleteComplete();
        } else {
            localFragment.hideView();
        }
    }

    private void updateEditButton() {
        // Reads pager, so it can only run once setupTabs has run in onCreate.
        editButton.setVisibility(hasVideos[pager.getCurrentItem()] ? View.VISIBLE : View.GONE);
    }

    /**
     * needDelete tells whether the tab (0 downloads, 1 local) has videos to select.
     */
    @Override
    public void onSelectionChanged(boolean needDelete, int tab) {
        hasVideos[tab] = needDelete;
        // Fragments may report before onCreate creates the button; the flag is then only stored,
        // and the call at the end of onCreate shows it.
        if (editButton != null) {
            updateEditButton();
        }
    }

    @Override
    public void onEditModeChanged(boolean isEditable) {
        // editing is the negation of the reported flag, so a fragment reporting false puts this
        // screen into editing, which the button, page changes and Back then act on.
        editing = !isEditable;
    }

    @Override
    public void onBackPressed() {
        if (editing) {
            // While selecting, Back only ends the shown tab's selection and keeps the screen open.
            exitEditMode(pager.getCurrentItem());
        } else {
            // Opened from a download notification, Back leads into the app.
            if (getIntent().getBooleanExtra("needStartMainActivity", false)) {
                startActivity(new Intent(this, HomeActivity.class));
            }
            super.onBackPressed();
        }
    }
}
