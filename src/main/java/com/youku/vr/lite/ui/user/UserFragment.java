/*
 * Account and settings screen that binds a column of menu rows, sends every row click to a
 * SettingsPresenter, and implements ViewUpdater so the presenter can push avatar, name, viewer
 * name, red-dot markers and update prompts back into those rows. inflateContent calls onRetry,
 * which creates the presenter once. onResume then reloads the avatar, the viewer name and the
 * update and version state. Several ViewUpdater callbacks carry screen-specific meanings here:
 * hideView asks to confirm logout, showProgress and setVisibility set or clear red dots by entry
 * id, and showView and reset forward to the home listener.
 */
package com.youku.vr.lite.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.image.ImageLoader;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.model.UpdateInfo;
import com.youku.vr.baseproject.service.DbService;
import com.youku.vr.lite.ui.fragment.BaseFragment;
import com.youku.vr.lite.ui.home.listener.HomeListCallback;
import com.youku.vr.lite.ui.user.presenter.SettingsPresenter;
import com.youku.vr.lite.ui.updates.ViewUpdater;
import com.youku.vr.lite.ui.widget.FormMutiItem;
import com.youku.vr.lite.ui.widget.FormSimpleItem;
import com.youku.vr.lite.update.UpdateDialog;

public class UserFragment extends BaseFragment implements View.OnClickListener, ViewUpdater {
    FormMutiItem userItem;
    FormSimpleItem glassesItem;
    FormSimpleItem favoriteItem;
    FormSimpleItem downloadItem;
    FormSimpleItem localItem;
    FormSimpleItem historyItem;
    FormSimpleItem reportItem;
    FormSimpleItem systemSettingItem;
    FormSimpleItem debugItem;

    /**
     * Only the two-argument constructor sets homeListener and account; with the no-argument
     * constructor both stay null, which the null checks in showView and reset allow for. account
     * is only handed on to presenter.loadUserAvatar.
     */
    HomeListCallback homeListener;
    ImageLoader account;
    SettingsPresenter presenter;

    public UserFragment() {

    }

    public UserFragment(HomeListCallback homeListener, ImageLoader account) {
        this.homeListener = homeListener;
        this.account = account;
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate with a non-null container and no attach flag attaches the layout to container
        // and returns container, so the lookups below search the container.
        View root = inflater.inflate(R.layout.setting_layout, container);
        userItem = (FormMutiItem) root.findViewById(R.id.userLayout);
        glassesItem = (FormSimpleItem) root.findViewById(R.id.glassesLayout);
        favoriteItem = (FormSimpleItem) root.findViewById(R.id.favoriteLayout);
        downloadItem = (FormSimpleItem) root.findViewById(R.id.downloadLayout);
        localItem = (FormSimpleItem) root.findViewById(R.id.localLayout);
        historyItem = (FormSimpleItem) root.findViewById(R.id.historyLayout);
        reportItem = (FormSimpleItem) root.findViewById(R.id.reportLayout);
        systemSettingItem = (FormSimpleItem) root.findViewById(R.id.systemSettingLayout);
        debugItem = (FormSimpleItem) root.findViewById(R.id.debugLayout);
        // The debug row, which opens SettingsActivity through the presenter, is only shown in
        // debug builds.
        if (Youku.isDebugMode()) {
            debugItem.setVisibility(View.VISIBLE);
        } else {
            debugItem.setVisibility(View.GONE);
        }

        userItem.setOnClickListener(this);
        glassesItem.setOnClickListener(this);
        favoriteItem.setOnClickListener(this);
        downloadItem.setOnClickListener(this);
        localItem.setOnClickListener(this);
        historyItem.setOnClickListener(this);
        reportItem.setOnClickListener(this);
        systemSettingItem.setOnClickListener(this);
        debugItem.setOnClickListener(this);

        // The presenter must exist before any click, because onClick dereferences it without a
        // null check.
        onRetry();
    }

    @Override
    public void onRetry() {
        // The presenter is created at most once, so repeated retries keep its hasUpdate,
        // updateInfo and localVersionChanged state.
        if (presenter == null) {
            presenter = new SettingsPresenter(getContext(), this);
        }
    }

    @Override
    public void onClick(View v) {
        // The presenter maps the clicked row's view id to an action; its boolean "consumed" result
        // is not used here.
        presenter.handleMenuClick(v.getId());
    }

    @Override
    public void showUpdateInfo(@NonNull UpdateInfo updateInfo) {
        // If the user ignores the update, the version is stored under "ignoreVersions" in the
        // "LiteVr" preferences. checkUpdate reads that key and skips this dialog when it equals
        // the offered version.
        new UpdateDialog(getActivity(), updateInfo, new UpdateDialog.UpdateListener() {
            @Override
            public void onIgnore(String version) {
                if (version != null) {
                    CommonUtils.saveString(getContext(), "ignoreVersions", version, "LiteVr");
                }
            }

            @Override
            public void onDownload(String downloadUrl) {
            }
        });
    }

    @Override
    public void hideView() {
        // The presenter calls this when the user row is tapped while logged in, so it serves as a
        // logout confirmation rather than hiding anything.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.user_logout_hint);
        builder.setPositiveButton(R.string.user_logout_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirmation, the stored user rows, the saved user id and the account session
                // are cleared first. Only then is the avatar reloaded, so the user row reflects
                // whatever PlayerPrefs holds after logout.
                dialog.dismiss();
                DbService.getInstance(getContext()).deleteAllUsers();
                PlayerPrefs.clearUserId(getContext());
                ServiceLocator.getService(Account.class).logout(getContext());
                presenter.loadUserAvatar(account);
            }
        });
        builder.setNegativeButton(R.string.user_logout_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void showImage(Drawable drawable) {
        // getDimension returns pixels as a float; the int casts truncate them to the icon width
        // and height in whole pixels.
        Context context = userItem.getContext();
        userItem.setIcon(drawable, (int) context.getResources().getDimension(R.dimen.user_icon_width),
                (int) context.getResources().getDimension(R.dimen.user_icon_height));
    }

    @Override
    public void showText(String s) {
        // The user's display text goes in the user row's left text, while showMessage below puts
        // the VR viewer name in the glasses row's right text.
        userItem.setLeftText(s);
    }

    @Override
    public void showMessage(String s) {
        glassesItem.setRightText(s);
    }

    // 5: experience report entry, 6: system setting entry
    @Override
    public void showProgress(int id) {
        // Ids other than 5 and 6 fall through and change nothing.
        switch (id) {
            case 5:
                reportItem.setRightIcon(this.getResources().getDrawable(R.drawable.hint_red_dot_bg));
                break;
            case 6:
                systemSettingItem.setRightIcon(this.getResources().getDrawable(R.drawable.hint_red_dot_bg));
                break;
        }
    }

    @Override
    public void setVisibility(int id) {
        // This is the inverse of showProgress: for the same ids 5 and 6, it removes the red dot by
        // setting a null right icon.
        switch (id) {
            case 5:
                reportItem.setRightIcon(null);
                break;
            case 6:
                systemSettingItem.setRightIcon(null);
                break;
        }
    }

    @Override
    public void showView() {
        // presenter.refresh calls showView when an update or a version change is pending, and
        // reset otherwise. Both are skipped when the fragment was built without a home listener.
        if (homeListener != null) {
            homeListener.onRetry();
        }
    }

    @Override
    public void reset() {
        if (homeListener != null) {
            homeListener.onLoadMore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard covers an onResume that runs before inflateContent has created the presenter;
        // in that case nothing is reloaded.
        if (presenter != null) {
            presenter.loadUserAvatar(account);
            presenter.loadVrViewerName();
            // The fragment passes itself as the target, so the report and system-setting red dots
            // and the home-listener notices land on this screen.
            presenter.refresh(this);
        }
    }
}
