/*
 * Walks search end to end: hot keys fill the grid, a blank typed key starts nothing, a hot or
 * typed key opens SearchResultActivity with the key as search_key, results grow from 20 to 34 on
 * scrolling, and searching again inside the results replaces the list. It also checks that a late
 * answer for an earlier key does not mix into the later key's albums, and that an album opens its
 * detail screen titled with its name.
 */
package com.solmetec.apps.ctlaugh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;

import com.solmetec.apps.ctlaugh.model.CtAlbum;
import com.solmetec.apps.ctlaugh.ui.audio.AudioDetailListActivity;
import com.solmetec.apps.ctlaugh.ui.search.SearchResultActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Hot keys, typed keys and the paged results. */
public class SearchTest extends AppTestBase {

    @Test
    public void keysOpenPagedResultsThatSearchAgainInPlace() throws Exception {
        MainActivity main = startApp();
        click(main.findViewById(R.id.rl_tab_search));
        GridView keys = main.findViewById(R.id.sk_grid_view);
        waitFor("the hot keys", () -> keys.getAdapter().getCount() == 8);
        assertEquals("相声", keys.getAdapter().getItem(0));

        EditText input = main.findViewById(R.id.et_search_input);
        // Whitespace alone counts as no key: no activity is started.
        input.setText("  ");
        click(main.findViewById(R.id.btn_search));
        assertNull(shadowOf(main).getNextStartedActivity());

        clickItem(keys, 0);
        assertEquals("相声", shadowOf(main).getNextStartedActivity().getStringExtra("search_key"));

        input.setText("第");
        click(main.findViewById(R.id.btn_search));
        // Robolectric records the started intent without launching it, so the results screen is
        // built here from that intent.
        SearchResultActivity results = start(SearchResultActivity.class, shadowOf(main).getNextStartedActivity()).get();
        GridView albums = results.findViewById(R.id.search_album_list);
        waitFor("the first page", () -> albums.getAdapter().getCount() == 20);
        scrollToEnd(albums);
        // Scrolling to the end fetches the next page, adding 14 albums for 34.
        waitFor("the second page", () -> albums.getAdapter().getCount() == 34);

        EditText again = results.findViewById(R.id.et_search_input);
        again.setText("");
        click(results.findViewById(R.id.btn_search));
        // An empty key inside the results screen shows this toast instead of searching.
        assertEquals("请输入要搜索的内容~", ShadowToast.getTextOfLatestToast());
        again.setText("马三立");
        // The count is read straight after the click, showing the old albums are cleared before
        // the new ones arrive.
        results.findViewById(R.id.btn_search).performClick();
        assertEquals(0, albums.getCount());
        waitFor("the new results", () -> albums.getAdapter().getCount() == 3);
        click(results.findViewById(R.id.btn_search));
        // Pressing search again with the same key shows this toast rather than searching again.
        assertEquals("搜索一下新的内容吧~", ShadowToast.getTextOfLatestToast());

        // A key searched while another is loading shows its own albums alone.
        int asked = server.count("search");
        again.setText("笑");
        results.findViewById(R.id.btn_search).performClick();
        again.setText("马三立");
        click(results.findViewById(R.id.btn_search));
        // Waiting for the request count to rise, then sleeping and idling, lets any answer for the
        // earlier key arrive; the list must still hold only the three albums for the later key.
        waitFor("the earlier key's answer", () -> server.count("search") > asked);
        Thread.sleep(300);
        idle();
        assertEquals(3, albums.getAdapter().getCount());

        // The item is read before the click so its name can be compared with the detail screen's
        // title.
        CtAlbum album = (CtAlbum) albums.getAdapter().getItem(1);
        clickItem(albums, 1);
        AudioDetailListActivity detail = start(AudioDetailListActivity.class, shadowOf(results).getNextStartedActivity()).get();
        assertEquals(album.strName, ((android.widget.TextView) detail.findViewById(R.id.tv_title_sec)).getText().toString());
    }
}
