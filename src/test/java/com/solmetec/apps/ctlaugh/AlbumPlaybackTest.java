/*
 * Tests that open an album from the recommended grid, page through and play its tracks, work the
 * play bar, and restore the player after a simulated new process. They use the base class's
 * helpers against the stub content server. The player and album history are process-wide
 * singletons, which the base class clears after each test. Each test begins with startApp, or with
 * consented followed by building MainActivity directly.
 */
package com.solmetec.apps.ctlaugh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solmetec.apps.ctlaugh.model.CtAlbum;
import com.solmetec.apps.ctlaugh.player.AudioPlayer;
import com.solmetec.apps.ctlaugh.ui.audio.AlbumHistory;
import com.solmetec.apps.ctlaugh.ui.audio.AudioDetailListActivity;
import com.solmetec.apps.ctlaugh.ui.audio.PlaylistDialog;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** An album's tracks, playing them, and the play bar. */
public class AlbumPlaybackTest extends AppTestBase {

    /**
     * Casts the found view to TextView, so the id must name one; the text is copied into a String
     * so it can be compared with equals.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anAlbumListsPagesAndPlaysItsTracks() throws Exception {
        MainActivity main = startApp();
        GridView rec = main.findViewById(R.id.rec_album_list);
        // openAlbum returns only after the recommended grid holds 30 albums and the album's first
        // page of tracks has arrived.
        AudioDetailListActivity detail = openAlbum(main, 0);
        GridViewWithHeaderAndFooter list = detail.findViewById(R.id.audio_detail_list_view);
        assertEquals("相声大会 第1季", text(detail, R.id.tv_title_sec));
        assertEquals("共45首", text(detail, R.id.tv_header_cnt));
        // The original adapter leaves out the header row, so this counts only tracks: the first
        // page holds 20 of the album's 45.
        assertEquals(20, list.getOriginalAdapter().getCount());
        // The browse record reaches the server asynchronously, so the test polls before reading
        // it.
        waitFor("the browse record", () -> !server.browseRecords().isEmpty());
        assertTrue(server.browseRecords().get(0).get("browse_records").contains("album_id=1001"));

        // scrollToEnd reports the last rows as visible and the list as idle, which makes the list
        // load its next page: 20 + 20 = 40 tracks.
        scrollToEnd(list);
        waitFor("the second page", () -> list.getOriginalAdapter().getCount() == 40);

        click(detail.findViewById(R.id.btn_play_all));
        AudioPlayer player = AudioPlayer.getInstance(null);
        assertTrue(player.isPlaying());
        assertEquals(0, player.getCurrentIndex());
        assertEquals("相声大会 第1季 第1集", player.getCurrentTrack().getTrackTitle());

        // The header is the list's first row, so the fourth track is at place 4.
        clickItem(list, 4);
        assertEquals(3, player.getCurrentIndex());
        // The playlist holds the two loaded pages (40 tracks), not the album's full 45.
        assertEquals(40, player.getPlaylistSize());

        // Captured before opening so its id can still be compared once the grid has reordered.
        CtAlbum fifth = (CtAlbum) rec.getAdapter().getItem(5);
        AudioDetailListActivity other = openAlbum(main, 5);
        // Place 1 is the first track after the header; playing it records the album in the
        // history.
        clickItem((GridView) other.findViewById(R.id.audio_detail_list_view), 1);
        // The album just played is first in the history and first in the recommended grid, which
        // lists history albums ahead of the rest.
        assertEquals(fifth.nAid, AlbumHistory.getInstance().getAlbums().get(0).nAid);
        assertEquals(fifth.nAid, ((CtAlbum) rec.getAdapter().getItem(0)).nAid);

        // Opens and plays one track from each of three more albums. The assertions after the loop
        // expect three history entries, with the earliest-played album gone.
        for (int i = 10; i < 13; i++) {
            clickItem(rec, i);
            AudioDetailListActivity next = start(AudioDetailListActivity.class, shadowOf(main).getNextStartedActivity()).get();
            GridView tracks = next.findViewById(R.id.audio_detail_list_view);
            // This grid's adapter counts the header row, so a count above 1 means at least one
            // track has loaded.
            waitFor("the tracks", () -> tracks.getAdapter().getCount() > 1);
            clickItem(tracks, 1);
        }
        assertEquals(3, AlbumHistory.getInstance().getAlbums().size());
        assertFalse(AlbumHistory.getInstance().containsAlbum(fifth));
    }

    @Test
    public void thePlayBarControlsPlaybackAndTheListIsRestoredOnTheNextStart() throws Exception {
        MainActivity main = startApp();
        AudioDetailListActivity detail = openAlbum(main, 0);
        click(detail.findViewById(R.id.btn_play_all));
        assertEquals("相声大会 第1季 第1集", text(detail, R.id.tv_apc_title));
        // The time label reads elapsed|duration: two simulated seconds into a 1:37 track.
        advance(Duration.ofSeconds(2));
        assertEquals("00:02|01:37", text(detail, R.id.tv_apc_time));

        ImageButton playPause = detail.findViewById(R.id.btn_audio_play_pause);
        click(playPause);
        AudioPlayer player = AudioPlayer.getInstance(null);
        assertFalse(player.isPlaying());
        // While paused, the button shows the pause mipmap.
        assertEquals(R.mipmap.pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        click(playPause);
        assertTrue(player.isPlaying());

        click(detail.findViewById(R.id.btn_audio_play_next));
        assertEquals(1, player.getCurrentIndex());
        assertEquals("相声大会 第1季 第2集", text(detail, R.id.tv_apc_title));

        SeekBar seek = detail.findViewById(R.id.progress_audio_play);
        // The seek bar's listener is read from SeekBar's private field so a drag can be replayed
        // as start-tracking, set progress, stop-tracking.
        SeekBar.OnSeekBarChangeListener l = (SeekBar.OnSeekBarChangeListener) getField(seek, SeekBar.class, "mOnSeekBarChangeListener");
        l.onStartTrackingTouch(seek);
        seek.setProgress(50);
        l.onStopTrackingTouch(seek);
        idle();
        // The second track lasts 2:14, so half of it is 1:07.
        assertEquals("01:07|02:14", text(detail, R.id.tv_apc_time));

        // No second page was loaded in this test, so the dialog lists only the first page's 20
        // tracks.
        click(detail.findViewById(R.id.btn_audio_play_list));
        PlaylistDialog dialog = (PlaylistDialog) ShadowDialog.getLatestDialog();
        ListView rows = dialog.findViewById(R.id.list_playlist);
        assertEquals(20, rows.getAdapter().getCount());
        TextView current = rows.getAdapter().getView(1, null, rows).findViewById(R.id.audio_name);
        // After next, the current track is index 1, and its row is drawn in the accent colour.
        assertEquals(detail.getResources().getColor(R.color.colorAccent), current.getCurrentTextColor());
        clickItem(rows, 5);
        assertEquals(5, player.getCurrentIndex());
        // Three seconds of playing give the saved position that the restart below checks.
        advance(Duration.ofSeconds(3));

        // A new process: the player comes back with the saved list, track and position.
        resetProcess();
        MainActivity again = startApp();
        AudioPlayer restored = AudioPlayer.getInstance(null);
        assertEquals("相声大会 第1季 第6集", text(again, R.id.tv_apc_title));
        assertEquals(5, restored.getCurrentIndex());
        assertTrue(restored.isPlaying());
        advance(Duration.ofSeconds(1));
        // The saved 3 seconds plus the 1 second just advanced gives 00:04, out of the sixth
        // track's 2:42.
        assertEquals("00:04|02:42", text(again, R.id.tv_apc_time));
        click(again.findViewById(R.id.btn_audio_play_pause));
        assertFalse(restored.isPlaying());
    }

    @Test
    public void thePlayBarFollowsThePlayerAfterTheMainScreenIsRebuilt() {
        consented();
        // Builds MainActivity without the splash screen and recreates it once. The play bar must
        // then follow the player from the rebuilt instance.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        // Gives the player's service the same one second that startApp waits.
        advance(Duration.ofSeconds(1));
        AudioDetailListActivity detail = openAlbum(main, 0);
        click(detail.findViewById(R.id.btn_play_all));
        advance(Duration.ofSeconds(2));
        assertEquals("00:02|01:37", text(detail, R.id.tv_apc_time));
    }
}
