/*
 * Exercises downloading from an album's track list. The first attempt shows a reward-video prompt,
 * and a later one downloads the track, which then appears on the mine tab. The download survives a
 * new process, can be played from there and can be deleted. A second test covers the downloading
 * page's pause, resume and cancel, then the settings page's links. Each test calls openFirstAlbum
 * first, which sets the shared main and tracks fields that the other helpers use.
 */
package com.solmetec.apps.ctlaugh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmetec.apps.ctlaugh.config.AppConfig;
import com.solmetec.apps.ctlaugh.player.AudioPlayer;
import com.solmetec.apps.ctlaugh.ui.mine.DownDetailListActivity;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Downloading tracks, and the mine tab's pages. */
public class DownloadTest extends AppTestBase {
    private MainActivity main;
    private GridView tracks;

    private void openFirstAlbum() {
        main = startApp();
        // Waits for the server's settings to load before opening the album, so limits such as
        // videoCountLimit already hold the server's values.
        waitFor("the server's settings", () -> server.count("conf") > 0);
        tracks = openAlbum(main, 0).findViewById(R.id.audio_detail_list_view);
    }

    /** Taps the download button in the row of the track at this place. */
    private Track download(int index) {
        // Row 0 is the header, so track index 0 is at adapter place 1.
        View row = tracks.getAdapter().getView(index + 1, null, tracks);
        click(row.findViewById(R.id.audio_down));
        return (Track) tracks.getAdapter().getItem(index + 1);
    }

    private static String stateText(GridView downing) {
        // Reads the first laid-out row, so the list must already show a row.
        return ((TextView) downing.getChildAt(0).findViewById(R.id.downing_audio_state)).getText().toString();
    }

    private void showMinePage(int page) {
        // The mine tab is opened first; then its inner pager selects the page: 0 downloaded, 1
        // downloading, 2 settings.
        click(main.findViewById(R.id.rl_tab_down));
        ((ViewPager) main.findViewById(R.id.mine_pager)).setCurrentItem(page);
        idle();
    }

    @Test
    public void aRewardVideoComesFirstThenTheTrackDownloadsAndPlaysFromTheMineTab() throws Exception {
        openFirstAlbum();
        // The server's settings have lowered the limit from the value of 4 set in resetProcess to
        // 3.
        assertEquals(3, AppConfig.videoCountLimit);
        Track first = download(0);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("完整观看视频，免费下载2首", shadowOf(prompt).getTitle().toString());
        // Confirming the prompt loads one ad, but the track itself is not queued yet.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, AppConfig.adLoadCount);
        assertEquals(DownloadState.NOADD, XmDownloadManager.U().W(first.getDataId()));

        download(0);
        // The second tap starts the download and loads a second ad.
        waitFor("the download", () -> XmDownloadManager.U().W(first.getDataId()) == DownloadState.FINISHED);
        assertEquals(2, AppConfig.adLoadCount);

        showMinePage(0);
        GridView albums = main.findViewById(R.id.download_album_list);
        waitFor("the downloaded album", () -> albums.getAdapter().getCount() == 1);
        View albumRow = albums.getAdapter().getView(0, null, albums);
        assertEquals("1. 相声大会 第1季", ((TextView) albumRow.findViewById(R.id.tv_search_title)).getText().toString());
        assertEquals("下载成功: 1首", ((TextView) albumRow.findViewById(R.id.tv_search_detail)).getText().toString());

        // A new process finds the download again.
        resetProcess();
        main = startApp();
        showMinePage(0);
        GridView again = main.findViewById(R.id.download_album_list);
        waitFor("the downloaded album after the restart", () -> again.getAdapter().getCount() == 1);

        clickItem(again, 0);
        DownDetailListActivity detail = start(DownDetailListActivity.class, shadowOf(main).getNextStartedActivity()).get();
        GridView downed = detail.findViewById(R.id.down_detail_list_view);
        assertEquals(1, downed.getAdapter().getCount());
        clickItem(downed, 0);
        assertEquals(first.getDataId(), AudioPlayer.getInstance(null).getCurrentTrack().getDataId());

        // On this page the row's button removes the download, which empties the list and drops the
        // track's state back to NOADD.
        click(downed.getAdapter().getView(0, null, downed).findViewById(R.id.audio_down));
        assertEquals(0, downed.getAdapter().getCount());
        assertEquals(DownloadState.NOADD, XmDownloadManager.U().W(first.getDataId()));
    }

    @Test
    public void theDownloadingPageShowsProgressPausesResumesAndCancels() throws Exception {
        openFirstAlbum();
        // With ads off, a tap downloads at once with no prompt.
        AppConfig.adEnabled = false;
        showMinePage(1);
        GridView downing = main.findViewById(R.id.downing_list_view);
        TextView tips = main.findViewById(R.id.tips_no_downing);
        assertEquals(View.VISIBLE, tips.getVisibility());

        Track track = download(2);
        // Waits for both the row and some progress, so pausing acts on a running download.
        waitFor("the download to start", () -> downing.getAdapter().getCount() == 1
                && ((ProgressBar) downing.getChildAt(0).findViewById(R.id.downing_audio_progress)).getProgress() > 0);
        assertEquals(View.GONE, tips.getVisibility());

        // Tapping the row toggles the download: first tap pauses, second resumes.
        clickItem(downing, 0);
        assertEquals(DownloadState.STOPPED, XmDownloadManager.U().W(track.getDataId()));
        assertEquals("已暂停", stateText(downing));
        clickItem(downing, 0);
        assertTrue(XmDownloadManager.U().W(track.getDataId()) != DownloadState.STOPPED);

        // The row's button acts on the row as last shown, so each tap toggles only if the list redraws it.
        click(downing.getChildAt(0).findViewById(R.id.downing_ctr_btn));
        assertEquals(DownloadState.STOPPED, XmDownloadManager.U().W(track.getDataId()));
        assertEquals("已暂停", stateText(downing));
        click(downing.getChildAt(0).findViewById(R.id.downing_ctr_btn));
        waitFor("the download to go on", () -> "下载中".equals(stateText(downing)));
        assertEquals(DownloadState.STARTED, XmDownloadManager.U().W(track.getDataId()));
        click(downing.getChildAt(0).findViewById(R.id.downing_ctr_btn));
        assertEquals(DownloadState.STOPPED, XmDownloadManager.U().W(track.getDataId()));
        assertEquals("已暂停", stateText(downing));

        // Delete both drops the track's state and empties the list, which brings the empty-list
        // tip back.
        click(downing.getChildAt(0).findViewById(R.id.downing_delete_btn));
        assertEquals(DownloadState.NOADD, XmDownloadManager.U().W(track.getDataId()));
        assertEquals(0, downing.getAdapter().getCount());
        assertEquals(View.VISIBLE, tips.getVisibility());

        showMinePage(2);
        click(main.findViewById(R.id.tv_setting_privacy));
        // Each settings link only starts its activity; the test checks the started class name.
        assertEquals("com.solmetec.apps.ctlaugh.ui.mine.PrivacyActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.tv_setting_protocol));
        assertEquals("com.solmetec.apps.ctlaugh.ui.mine.UserProtocalActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
