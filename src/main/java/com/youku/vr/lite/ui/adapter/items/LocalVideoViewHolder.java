/*
 * Shows one local video file as a list row with a thumbnail loaded from its path, its file name, a
 * formatted duration and a checkbox that appears only in edit mode. A tap either runs playVideo or
 * flips the checkbox, depending on whether the checkbox is on screen. A long tap outside edit mode
 * selects the video and asks the adapter's fragment to enter edit mode. Checkbox changes go into
 * the adapter's selection through selectVideo and deselectVideo, and bind reads
 * adapter.selectedVideos back so a recycled row shows the right check state. The constructor wires
 * the views, and bind must run before any click so that videoInfo and position are set.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youku.vr.baseproject.image.FrescoImageLoader;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.LocalVrVideoInfo;
import com.youku.vr.lite.ui.adapter.LocalVideoAdapter;
import com.youku.vr.lite.ui.home.HomeActivity;

public class LocalVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The row's current video, set by bind. It stays null until bind receives a non-null one, and
     * playVideo does nothing while it is null.
     */
    private LocalVrVideoInfo videoInfo;
    TextView nameView;
    TextView durationView;
    SimpleDraweeView thumbView;
    TextView deleteView;
    SwipeLayout swipeLayout;
    LinearLayout optionContainer;
    RelativeLayout contentContainer;
    CheckBox checkBox;
    LocalVideoAdapter adapter;
    ItemMarker callback;
    /**
     * Adapter position recorded by bind and handed to adapter.getFilePaths when the video is
     * played.
     */
    int position;

    public LocalVideoViewHolder(LayoutInflater inflater, View itemView, LocalVideoAdapter adapter, ItemMarker callback) {
        super(itemView);
        this.adapter = adapter;

        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        swipeLayout.setClickToClose(true);
        deleteView = (TextView) itemView.findViewById(R.id.swipe_delete);

        optionContainer = (LinearLayout) itemView.findViewById(R.id.option_cotainer);

        contentContainer = (RelativeLayout) itemView.findViewById(R.id.swipe_content_container);
        // The row layout is inflated into the swipe content container, so every lookup below
        // searches that inflated layout.
        inflater.inflate(R.layout.fragment_localvideo_item, contentContainer);
        // The same favorite_container view takes both click and long-click, and bind also stores
        // the bound video on it as its tag.
        contentContainer.findViewById(R.id.favorite_container).setOnClickListener(this);
        contentContainer.findViewById(R.id.favorite_container).setOnLongClickListener(this);
        swipeLayout.setSwipeEnabled(false);
        thumbView = (SimpleDraweeView) contentContainer.findViewById(R.id.video_img);
        nameView = (TextView) contentContainer.findViewById(R.id.video_name);
        durationView = (TextView) contentContainer.findViewById(R.id.video_duration);

        checkBox = (CheckBox) contentContainer.findViewById(R.id.video_check);
        // CompoundButton fires this listener whenever the state actually changes, including
        // through setChecked in bind and onClick, so all of those paths update the adapter's
        // selection through toggleSelection.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                toggleSelection(compoundButton);
            }
        });
        this.callback = callback;
    }

    public void bind(int position, LocalVrVideoInfo videoInfo, boolean editMode) {

        if (videoInfo == null) {
            return;
        }

        this.videoInfo = videoInfo;
        this.position = position;

        swipeLayout.b(false, false);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.a(SwipeLayout.DragEdge.Right, optionContainer);
        FrescoImageLoader.getInstance(thumbView.getContext()).showCover("file://"+videoInfo.filePath , thumbView);
        nameView.setText(videoInfo.fileName);

        if (durationView != null) {
            // duration is in milliseconds, and the cast applies before the division. For example,
            // 3,725,000 ms gives 3725 s, then seconds 5, 62 total minutes, hours 1 and minutes 2,
            // shown as "01:02:05". A value of 125,000 ms shows as "02:05".
            int durationSecond = (int) videoInfo.duration / 1000;
            int seconds = durationSecond % 60;
            int durationMinute = durationSecond / 60;

            int hours = durationMinute / 60;
            int minutes = durationMinute - (hours * 60);

            // Hours appear only when nonzero. Each field is padded to two digits, but an hour
            // count above 99 prints all of its digits.
            if (hours > 0) {
                durationView.setText((hours < 10 ? "0" + hours : "" + hours) + ":" + (minutes < 10 ? "0" + minutes : "" + minutes) + ":" + (seconds < 10 ? "0" + seconds : "" + seconds));
            } else {
                durationView.setText((minutes < 10 ? "0" + minutes : "" + minutes) + ":" + (seconds < 10 ? "0" + seconds : "" + seconds));
            }
        }

        // Edit mode shows up only as checkbox visibility, and onClick and onLongClick test
        // isShown() to choose their behaviour.
        if (editMode) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // The check state comes from the adapter's selection set, so it survives recycling. A
        // resulting state change fires the listener, which applies the same selection to the
        // adapter again.
        if (adapter.selectedVideos.contains(videoInfo)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        contentContainer.findViewById(R.id.favorite_container).setTag(videoInfo);
    }

    public SwipeLayout getSwipeLayout(){
        return swipeLayout;
    }

    /**
     * Wires the delete view only if the layout has one, using a listener supplied by the caller.
     */
    public void setDeleteClickListener(View.OnClickListener deleteClickListener){
        if (deleteView != null) {
            deleteView.setOnClickListener(deleteClickListener);
        }

    }

    @Override
    public void onClick(View view) {
        // isShown() is true only when the checkbox and all its ancestors are visible. So outside
        // edit mode a tap plays the video, and inside it a tap toggles the checkbox, whose
        // listener then updates the selection.
        if (!checkBox.isShown()) {
            playVideo();
        } else {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press does something only outside edit mode, and it always consumes the event by
        // returning true.
        if (!checkBox.isShown()) {
            if (view != null) {
                adapter.selectVideo(videoInfo);
            }

            if (adapter != null) {
                adapter.getFragment().enterEditMode();
            }
        }

        return true;
    }

    public void reset(){
        swipeLayout.b(false, false);
    }

    private void playVideo() {
        if (videoInfo != null) {
            // Passes the file path, a local-source label, the adapter's file paths for this row's
            // position, the name, the duration and the home screen's current tab name to the Share
            // service.
            ServiceLocator.getService(Share.class)
                    .reportShareDetail(itemView.getContext(),
                            videoInfo.filePath,
                            itemView.getResources().getString(R.string.play_error_source_local),
                            adapter.getFilePaths(position),
                            videoInfo.fileName,
                            videoInfo.duration,
                            HomeActivity.currentTabName);
        }
    }

    /**
     * Mirrors the checkbox into the adapter's selection. It is called from the change listener
     * with the checkbox itself as the view.
     */
    private void toggleSelection(View view) {
        if (view != null && checkBox != null) {
            if (checkBox.isChecked()) {
                adapter.selectVideo(videoInfo);
            } else {
                adapter.deselectVideo(videoInfo);
            }
        }
    }

}
