/*
 * Reaches ChannelDetailPageActivity from the first channel card on the subscribe tab and checks
 * its header, intro, two video tabs, follow button and tab paging. A last test opens the page from
 * a push click instead. The static helpers list, tab and titleAt dig through the page's ViewPager
 * to a tab's BaseListFragment, RecyclerView and adapter items; tab 0 is ordered newest first and
 * tab 1 most played first. served reads StubServer's static maps by field name, and the tests that
 * change those maps put the old values back.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.adapter.BaseListAdapter;
import com.youku.vr.lite.ui.fragment.BaseListFragment;
import com.youku.vr.lite.ui.fragment.HomeFragmentTest;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.intro.IntroduceActivity;
import com.youku.vr.lite.ui.subscribe.SubscribeFragmentTest;
import com.youku.vr.lite.ui.widget.CustomRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.youku.vr.lite.ServerRule.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A channel's page, opened from its card on the subscribe tab: header, intro, follow button and video tabs. */
@RunWith(RobolectricTestRunner.class)
public class ChannelDetailPageActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    static Map<String, Map<String, Object>> served(String what) {
        // The field's own map is returned, so a put or remove on it changes what later requests
        // are served.
        return ReflectionHelpers.getStaticField(stubserver.StubServer.class, what);
    }

    /** Taps the card of the first recommended channel (VR探索家) on the subscribe tab and runs the page it starts. */
    private static ChannelDetailPageActivity open() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Switches the home screen to the subscribe tab before its list is read.
        home.findViewById(R.id.layout_subscribe).performClick();
        pass(1500);
        RecyclerView channels = SubscribeFragmentTest.tab(home).getRecyclerView();
        // The first recommended channel card sits at adapter position 1, not 0.
        channels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.home_item_layout).performClick();
        ChannelDetailPageActivity page = Robolectric.buildActivity(ChannelDetailPageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        pass(1500);
        return page;
    }

    static RecyclerView list(ChannelDetailPageActivity page, int tab) {
        // The pager's adapter is cast to reach the tab fragments by position.
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) page.findViewById(R.id.viewpager)).getAdapter();
        return ((BaseListFragment) tabs.getItem(tab)).getRecyclerView();
    }

    static BaseListAdapter tab(ChannelDetailPageActivity page, int tab) {
        return (BaseListAdapter) list(page, tab).getAdapter();
    }

    static String titleAt(BaseListAdapter tab, int index) {
        // Each list item wraps a Video in its content.
        return ((Video) tab.getItems().get(index).getContent()).getVideoTitle();
    }

    @Test
    public void showsTheChannelItsNewestAndHottestVideosAndReportsTheNewest() throws Exception {
        ChannelDetailPageActivity page = open();
        assertEquals("VR探索家", ((TextView) page.findViewById(R.id.user_name)).getText().toString());
        assertEquals("带你用全景视角走遍世界", ((TextView) page.findViewById(R.id.introduce)).getText().toString());
        // Five videos fit within a first page of 20, so tab 0 shows them all.
        assertEquals(5, tab(page, 0).getItems().size());
        assertEquals("太空漫步", titleAt(tab(page, 0), 0)); // newest first
        assertEquals("失落的神庙", titleAt(tab(page, 1), 0)); // most played first
        // Parsed in the JVM's default time zone into epoch milliseconds. The report for channel
        // 501 must carry this same value as newestPublished.
        long newest = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2017-03-20 22:00:00").getTime();
        assertTrue(ServerRule.reports().stream().anyMatch(r -> r.startsWith("/subscribe/reportUserNewest")
                && r.contains("focusUserID=501") && r.contains("newestPublished=" + newest)));

        // Tapping the newest tab's first poster must start the player for that same video.
        HomeFragmentTest.tapPoster(list(page, 0).findViewHolderForAdapterPosition(0).itemView);
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals("com.youku.vr.lite.ui.detail.DemandVideoActivity", player.getComponent().getClassName());
        assertEquals(((Video) tab(page, 0).getItems().get(0).getContent()).getVideoID(), player.getStringExtra("videoId"));
    }

    @Test
    public void aLongIntroEndsInMoreWhichOpensItInFull() throws Exception {
        // Twelve characters repeated ten times make a 120-character intro.
        String intro = "带你用全景视角走遍世界。".repeat(10);
        served("channels").get("501").put("intro", intro);
        ChannelDetailPageActivity page = open();
        TextView shown = page.findViewById(R.id.introduce);
        // The page cuts the intro to its first 77 characters and appends 更多. The cut applies
        // because 120 > 77.
        assertEquals(intro.substring(0, 77) + "更多", shown.getText().toString());
        shown.performClick();
        Intent full = shadowOf(page).getNextStartedActivity();
        // The tapped intro starts IntroduceActivity, which must show all 120 characters under the
        // title 频道简介.
        IntroduceActivity introduce = Robolectric.buildActivity(IntroduceActivity.class, full).setup().get();
        assertEquals(intro, ((TextView) introduce.findViewById(R.id.intro)).getText().toString());
        assertEquals("频道简介", ((TextView) introduce.findViewById(R.id.toolbar_title)).getText().toString());
        // Puts back channel 501's short intro, which the first test expects.
        served("channels").get("501").put("intro", "带你用全景视角走遍世界");
    }

    @Test
    public void loggedOutTheFollowButtonLeadsToLoginAndFollowsAfterIt() throws Exception {
        ChannelDetailPageActivity page = open();
        // While logged out, the follow button starts LoginActivity instead of following.
        page.findViewById(R.id.subscribe_bt).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Completes the pending login. After pass, the page must have followed channel 501 on its
        // own.
        ServerRule.logIn("13900000002");
        pass(1000);
        assertTrue(page.getChannel().isFocused());
        Map<String, Map<String, Long>> follows = ReflectionHelpers.getStaticField(stubserver.StubServer.class, "follows");
        // Any user's follow map holding key 501 counts as a follow of the channel.
        assertTrue(follows.values().stream().anyMatch(f -> f.containsKey("501")));
    }

    @Test
    public void anUpwardDragAtTheEndOfATabLoadsItsNextPage() throws Exception {
        Map<String, Map<String, Object>> videos = served("videos");
        // Twenty copies of video 1008, ids 931 to 9320, bring the total to 5 + 20 = 25: a first
        // page of 20 and a second page of 5.
        for (int i = 1; i <= 20; i++) { // 5 + 20 videos: two pages of 20
            // A LinkedHashMap copy, so changing id leaves video 1008's own map untouched.
            Map<String, Object> video = new LinkedHashMap<>(videos.get("1008"));
            video.put("id", "93" + i);
            videos.put("93" + i, video);
        }
        try {
            ChannelDetailPageActivity page = open();
            assertEquals(20, tab(page, 0).getItems().size());
            ((CustomRefreshLayout) list(page, 0).getParent()).setLoading(true);
            // setLoading on the tab list's parent refresh layout loads page two.
            pass(1000);
            assertEquals(25, tab(page, 0).getItems().size());
        } finally {
            // Removes every id starting with 93 in a finally block, so later tests see the
            // catalogue without the copies.
            videos.keySet().removeIf(id -> id.startsWith("93"));
        }
    }

    @Test
    public void aPushCarryingAChannelIdOpensThatChannel() throws Exception {
        // The push click carries channelId 503 in its JSON. The page is then built with no intent
        // and must take its channel from that click.
        XGPushManager.deliverClick(new XGPushClickedResult("{\"channelId\":\"503\"}"));
        ChannelDetailPageActivity page = Robolectric.buildActivity(ChannelDetailPageActivity.class).setup().get();
        pass(1500);
        assertEquals("VR音乐现场", ((TextView) page.findViewById(R.id.user_name)).getText().toString());
        // Channel 503's four videos all fit on the first page.
        assertEquals(4, tab(page, 0).getItems().size());
    }
}
