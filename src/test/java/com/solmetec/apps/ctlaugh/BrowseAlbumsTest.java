/*
 * Checks the listen tab's album lists against the stub server. The recommended grid puts history
 * albums first, loads a second page on scroll, and is served from the cache on a second start. A
 * category grid fills in, and a failing server shows an error toast. Request counts come from
 * server.count, keyed by request path.
 */
package com.solmetec.apps.ctlaugh;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.solmetec.apps.ctlaugh.model.CtAlbum;
import com.solmetec.apps.ctlaugh.ui.audio.AlbumHistory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The listen tab's album lists, their paging, the cache and a server error. */
public class BrowseAlbumsTest extends AppTestBase {

    @Test
    public void recommendedListPutsHistoryFirstPagesAndUsesTheCache() throws Exception {
        consented();
        CtAlbum seen = new CtAlbum();
        seen.nAid = 7;
        seen.strName = "看过的专辑";
        // Added to the history before the app starts, so the first page is expected to show it at
        // place 0.
        AlbumHistory.getInstance().addAlbum(seen);

        MainActivity main = startApp();
        GridView rec = main.findViewById(R.id.rec_album_list);
        waitFor("the first page", () -> rec.getAdapter().getCount() == 30);
        assertEquals("看过的专辑", ((CtAlbum) rec.getAdapter().getItem(0)).strName);
        int requests = server.count("alist");

        scrollToEnd(rec);
        // The second page adds 4 albums (30 to 34) with exactly one more request.
        waitFor("the second page", () -> rec.getAdapter().getCount() == 34);
        assertEquals(requests + 1, server.count("alist"));

        GridView category = main.findViewById(R.id.album_fragment_list_view);
        waitFor("the category's albums", () -> category.getAdapter().getCount() > 0);
        assertEquals("爆笑段子 第1季", ((CtAlbum) category.getAdapter().getItem(0)).strName);

        // A second start shows the cached first page and, the cache being fresh, asks no server.
        requests = server.count("alist");
        MainActivity second = startApp();
        GridView rec2 = second.findViewById(R.id.rec_album_list);
        waitFor("the cached page", () -> rec2.getAdapter().getCount() == 30);
        // Gives any background request time to reach the server before the count is compared.
        Thread.sleep(300);
        idle();
        assertEquals(requests, server.count("alist"));
    }

    @Test
    public void aServerErrorToasts() {
        MainActivity main = startApp();
        server.setFailing(true);
        ViewPager pager = main.findViewById(R.id.audio_pager);
        // With the server failing, switching to page 3 starts a new load, and its failure raises
        // the toast.
        pager.setCurrentItem(3);
        waitFor("the error toast", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listsRebuiltWithTheScreenKeepTheirCategories() {
        consented();
        // Builds and recreates MainActivity directly, so the fragments' lists come from the
        // rebuilt screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        GridView rec = main.findViewById(R.id.rec_album_list);
        waitFor("the first page", () -> rec.getAdapter().getCount() == 30);
        GridView category = main.findViewById(R.id.album_fragment_list_view);
        waitFor("the category's albums", () -> category.getAdapter().getCount() > 0);
        assertEquals("爆笑段子 第1季", ((CtAlbum) category.getAdapter().getItem(0)).strName);

        CtAlbum seen = (CtAlbum) rec.getAdapter().getItem(5);
        // Adding to the history while the grid is showing moves that album to place 0 once the
        // looper has run.
        AlbumHistory.getInstance().addAlbum(seen);
        idle();
        assertEquals(seen.nAid, ((CtAlbum) rec.getAdapter().getItem(0)).nAid);
    }
}
