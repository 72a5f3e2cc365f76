/*
 * Drives the share sheet through the same taps a user makes and checks what each target does. Copy
 * link puts the server's h5 URL on the clipboard and closes the sheet. The system share starts a
 * chooser that wraps an ACTION_SEND intent. The WeChat buttons are disabled while QQ stays
 * enabled. Two tests open the sheet from other places: a player screen, whose QQ share must end in
 * a share report, and a live web page, whose copy link uses the live URL. Every expected URL is
 * built from the vr.server system property.
 */
package com.youku.vr.lite.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.ShadowNativeLoader;
import com.youku.vr.lite.ShadowNativeMemoryChunk;
import com.youku.vr.lite.ui.activity.CategoryVideoListActivity;
import com.youku.vr.lite.ui.activity.WebActivity;
import com.youku.vr.lite.ui.detail.DemandVideoActivity;
import com.youku.vr.lite.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.youku.vr.lite.interaction.InteractionDialogTest.card;
import static com.youku.vr.lite.ServerRule.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet as a list item, a player and a live page open it: copy link, the system share, QQ, WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp", shadows = {ShadowNativeMemoryChunk.class, ShadowNativeLoader.class},
        instrumentedPackages = {"com.facebook.imagepipeline.memory", "com.facebook.imagepipeline.nativecode"})
public class ShareDialogTest {
    // Tests reach the share helpers in ServerRule statically; this rule wraps each test.
    @Rule
    public final ServerRule server = new ServerRule();

    /** The share sheet of a card in the first category of the home tab's grid: its "more" button, then share. */
    static Dialog sheetOfCard(String title) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the home feed load before the category grid is tapped.
        settle();
        ((GridView) home.findViewById(R.id.category_top_container)).getChildAt(0).performClick(); // 旅行
        // The list screen is built from the very intent the tap started, so it shows the tapped
        // category.
        Activity list = Robolectric.buildActivity(CategoryVideoListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        // card finds the card with this title in the list's view tree. Its interaption view opens
        // the item's menu dialog.
        card(list.getWindow().getDecorView(), title).findViewById(R.id.interaption).performClick();
        // The share row of that menu replaces it as the latest dialog with the share sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_container).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the sheet's show
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void copyLinkPutsTheVideosShareUrlOnTheClipboard() throws Exception {
        Dialog sheet = sheetOfCard("冰岛极光全景");
        sheet.findViewById(R.id.bt_share_cory).performClick();
        ClipboardManager clipboard = (ClipboardManager) sheet.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The card titled 冰岛极光全景 must carry video id 1001 for this URL to match.
        assertEquals(System.getProperty("vr.server") + "/h5/video?vid=1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(sheet.getContext().getString(R.string.copy_share_url_success), ShadowToast.getTextOfLatestToast());
        // Copying also dismisses the sheet.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void theSystemShareOffersTheTitleAndUrlToOtherApps() throws Exception {
        Dialog sheet = sheetOfCard("冰岛极光全景");
        sheet.findViewById(R.id.bt_share_more).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, and the text and title are
        // read from there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(System.getProperty("vr.server") + "/h5/video?vid=1001", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("冰岛极光全景", send.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void withoutWeChatItsTargetsAreDisabled() throws Exception {
        Dialog sheet = sheetOfCard("冰岛极光全景");
        // With no WeChat present, both of its targets are disabled, while QQ is checked to stay
        // usable.
        assertFalse(sheet.findViewById(R.id.bt_share_weixin).isEnabled());
        assertFalse(sheet.findViewById(R.id.bt_share_weixin_timeline).isEnabled());
        assertTrue(sheet.findViewById(R.id.bt_share_qq).isEnabled());
    }

    @Test
    public void aQqShareFromThePlayerIsReported() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Loads the first page of 20 from category 101 and lets it settle before shareContent is
        // called with video 1001 in that category.
        new com.youku.vr.lite.interactor.CategoryVideosInteractor(from, null, -1).loadVideos("101", 1, 20);
        settle();
        ServiceLocator.getService(com.youku.vr.baseproject.service.share.Share.class).shareContent(from, "1001", "101", 1, "首页", "click", null, "首页");
        // shareContent started the player rather than showing a sheet, and the player is built
        // from that started intent.
        DemandVideoActivity player = Robolectric.buildActivity(DemandVideoActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        settle();
        player.findViewById(R.id.share_layout).performClick();
        // The player's share button opens the sheet, and its QQ target must produce the report.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_share_qq).performClick();
        settle();
        // Only the newest report is checked, so the QQ share must be the last report sent before
        // settle returns.
        String last = ServerRule.reports().get(ServerRule.reports().size() - 1);
        // Passing last as the message prints the report when the check fails.
        assertTrue(last, last.startsWith("/behavior/report") && last.contains("action=share") && last.contains("shareTo=qq") && last.contains("videoID=1001"));
    }

    @Test
    public void copyLinkOnALivePageCopiesThePageUrl() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        // The live card's menu has a detail row that starts WebActivity rather than the player.
        card(home.getWindow().getDecorView(), "演唱会VR直播").findViewById(R.id.interaption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_detail_container).performClick();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The page's toolbar right button opens the share sheet for the page.
        page.findViewById(R.id.toolbar_right_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_share_cory).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // A live page shares /h5/live with a zid parameter, not /h5/video with vid.
        assertEquals(System.getProperty("vr.server") + "/h5/live?zid=3002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
