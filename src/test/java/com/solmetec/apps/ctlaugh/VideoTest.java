/*
 * Checks the video screens. The watch tab's list grows from 30 to 36 videos on scrolling, the
 * category grid opens VideoListActivity titled with the category, a stale cached page is answered
 * by cache and server without doubling the list, and tapping a video starts the player with its id
 * and logs a play. The player test steps through SongQueue with next, previous, clip completion
 * and a clip with no video id, counting play logs. The last test recreates MainActivity and checks
 * its pages still load.
 */
package com.solmetec.apps.ctlaugh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.solmetec.apps.ctlaugh.model.SongQueue;
import com.solmetec.apps.ctlaugh.network.ApiUrls;
import com.solmetec.apps.ctlaugh.network.URL_TYPE;
import com.solmetec.apps.ctlaugh.ui.video.VideoFragment;
import com.solmetec.apps.ctlaugh.ui.video.VideoListFragment;
import com.solmetec.apps.ctlaugh.ui.video.VideoListActivity;
import com.solmetec.apps.ctlaugh.ui.video.YoukuPlayerActivity;
import com.solmetec.apps.ctlaugh.utils.cache.DiskCache;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;

/** The watch tab, a category's videos and the player screen. */
public class VideoTest extends AppTestBase {

    @Test
    public void videoListsPageAndTheCategoryGridOpensAList() throws Exception {
        MainActivity main = startApp();
        click(main.findViewById(R.id.rl_tab_video));
        GridView videos = main.findViewById(R.id.video_fragment_list_view);
        waitFor("the videos", () -> videos.getAdapter().getCount() == 30);
        scrollToEnd(videos);
        waitFor("the second page", () -> videos.getAdapter().getCount() == 36);

        ((ViewPager) main.findViewById(R.id.video_pager)).setCurrentItem(4);
        idle();
        GridView categories = main.findViewById(R.id.category_list);
        waitFor("the categories", () -> categories.getAdapter().getCount() == 4);
        clickItem(categories, 0);
        VideoListActivity list = start(VideoListActivity.class, shadowOf(main).getNextStartedActivity()).get();
        assertEquals("搞笑", ((TextView) list.findViewById(R.id.tv_title_sec)).getText().toString());
        GridView listed = list.findViewById(R.id.video_detail_list);
        waitFor("the category's videos", () -> listed.getAdapter().getCount() == 30);
        // The second page, cached by the watch tab and now stale, comes from the cache and the server.
        String second = ApiUrls.buildListUrl(URL_TYPE.E_VIDEO_LIST, 300, 1);
        // Copies back the bytes cached for this URL with a lifetime of 0, so the entry is stale
        // before the list scrolls.
        DiskCache.getInstance().put("HTTP_DADA", 0, 1, second, DiskCache.getInstance().get("HTTP_DADA", second));
        int asked = server.count("vlist");
        scrollToEnd(listed);
        // One new vlist request shows the stale entry went to the server; after the sleep and idle
        // the list holds 36, so the cached and server pages did not both add their videos.
        waitFor("the server's second page", () -> server.count("vlist") == asked + 1);
        Thread.sleep(300);
        idle();
        assertEquals(36, listed.getAdapter().getCount());

        int logged = server.count("vplay");
        clickItem(listed, 1);
        Intent play = shadowOf(list).getNextStartedActivity();
        // Item 1 is the second video, passed to the player as the vId extra.
        assertEquals("vid_300_2", play.getStringExtra("vId"));
        waitFor("the play log", () -> server.count("vplay") == logged + 1);
    }

    @Test
    public void thePlayerMovesThroughTheQueueOnButtonsCompletionAndErrors() throws Exception {
        MainActivity main = startApp();
        click(main.findViewById(R.id.rl_tab_video));
        ((ViewPager) main.findViewById(R.id.video_pager)).setCurrentItem(1);
        idle();
        // Finds the list page for category 301 among each VideoFragment's child fragments by
        // reading the private categoryId field; fragments that are not VideoFragments contribute
        // an empty list.
        GridView videos = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f instanceof VideoFragment ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                if (page instanceof VideoListFragment && (int) getField(page, "categoryId") == 301) {
                    videos = page.getView().findViewById(R.id.video_fragment_list_view);
                }
            }
        }
        // Copied into an effectively final local so the lambda below may capture it.
        GridView list = videos;
        waitFor("the videos", () -> list.getAdapter().getCount() > 0);
        clickItem(list, 0);
        YoukuPlayerActivity player = start(YoukuPlayerActivity.class, shadowOf(main).getNextStartedActivity()).get();
        View next = player.findViewById(R.id.btn_video_play_next);
        View adCover = player.findViewById(R.id.ad_cover);
        // The controls start hidden; a click on the player view inside the container shows them.
        assertEquals(View.GONE, next.getVisibility());

        ViewGroup container = player.findViewById(R.id.demo_cloud_screen_player_container_view_full);
        click(container.getChildAt(0));
        assertEquals(View.VISIBLE, next.getVisibility());
        int logged = server.count("logplay");
        click(next);
        // The queue's current url holds the video id, so next and previous move it between
        // vid_301_1 and vid_301_2.
        assertEquals("vid_301_2", SongQueue.getInstance().getCurrent().url);
        click(player.findViewById(R.id.btn_video_play_prev));
        assertEquals("vid_301_1", SongQueue.getInstance().getCurrent().url);

        // The clip ends and the next one plays; the third has no video id, so the fourth follows.
        advance(Duration.ofSeconds(16));
        assertEquals("vid_301_2", SongQueue.getInstance().getCurrent().url);
        advance(Duration.ofSeconds(16));
        idle();
        assertEquals("vid_301_4", SongQueue.getInstance().getCurrent().url);
        // Five more logplay requests arrive across the button presses and clip changes above.
        waitFor("the play logs", () -> server.count("logplay") == logged + 5);
        assertEquals(View.GONE, adCover.getVisibility());

        click(player.findViewById(R.id.btn_video_back));
        assertTrue(player.isFinishing());
    }

    @Test
    public void pagesRebuiltWithTheScreenKeepTheirCategories() {
        consented();
        // recreate() rebuilds the activity and its fragments, so the lists loaded afterwards come
        // from the rebuilt pages.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        GridView videos = main.findViewById(R.id.video_fragment_list_view);
        waitFor("the videos", () -> videos.getAdapter().getCount() == 30);
        ((ViewPager) main.findViewById(R.id.video_pager)).setCurrentItem(4);
        idle();
        GridView categories = main.findViewById(R.id.category_list);
        waitFor("the categories", () -> categories.getAdapter().getCount() == 4);
    }
}
