/*
 * Drives the reward-video unlock prompt over a paused album playback. Each test opens
 * RewardVideoAdActivity with a track count, presses the dialog's confirm or cancel button, then
 * checks the toast, whether playback resumed, that the prompt finished, and the sequence of
 * behavior_type values the server recorded as reward traces. pausedPlayback must run first,
 * because it sets the player field and clears earlier traces.
 */
package com.solmetec.apps.ctlaugh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solmetec.apps.ctlaugh.player.AudioPlayer;
import com.ximalaya.ting.android.opensdk.player.sigmob.RewardVideoAdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Unlocking tracks with the Sigmob reward video. */
public class RewardUnlockTest extends AppTestBase {
    private AudioPlayer player;

    /**
     * Puts the unlock count as a long extra through the cast, not as an int, then runs idle work
     * so the dialog is up before callers read ShadowDialog.getLatestDialog().
     */
    private RewardVideoAdActivity prompt(int tracks) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardVideoAdActivity.class)
                .putExtra(RewardVideoAdActivity.KEY_UNLOCK_TRACK_NUM, (long) tracks);
        RewardVideoAdActivity activity = Robolectric.buildActivity(RewardVideoAdActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Keeps only each trace's behavior_type, in recording order, so whole sequences can be
     * compared; a trace without that key adds null.
     */
    private static List<String> traces() {
        List<String> types = new ArrayList<>();
        for (java.util.Map<String, String> trace : server.rewardTraces()) {
            types.add(trace.get("behavior_type"));
        }
        return types;
    }

    /**
     * Pausing after play-all means a later isPlaying() of true proves the unlock resumed playback,
     * and clearing the traces keeps start-up traces out of the counts.
     */
    private void pausedPlayback() {
        MainActivity main = startApp();
        click(openAlbum(main, 0).findViewById(R.id.btn_play_all));
        player = AudioPlayer.getInstance(null);
        player.pause();
        server.rewardTraces().clear();
    }

    @Test
    public void confirmPlaysTheVideoAndUnlocks() {
        pausedPlayback();
        RewardVideoAdActivity activity = prompt(5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("收听精彩内容前先看段小视频吧，完成观看可解锁5条声音",
                ((TextView) dialog.findViewById(com.ximalaya.ting.android.opensdk.R.id.title)).getText().toString());
        // Unlike the no-video test, which confirms at once, this waits a second first so a video
        // is ready when confirm is pressed.
        advance(Duration.ofSeconds(1));
        click(dialog.findViewById(com.ximalaya.ting.android.opensdk.R.id.btn_commit));
        advance(Duration.ofMillis(500));
        assertEquals("激励视频广告播放完毕，成功解锁5条声音", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isPlaying());
        assertTrue(activity.isFinishing());
        // A confirmed, watched video leaves three traces, 1 then 3 then 5; the wait lets them
        // reach the server after the asserts above.
        waitFor("the traces", () -> traces().size() == 3);
        assertEquals(List.of("1", "3", "5"), traces());
    }

    @Test
    public void withNoVideoReadyConfirmUnlocksAtOnceAndCancelDoesNot() {
        pausedPlayback();
        RewardVideoAdActivity activity = prompt(3);
        click(ShadowDialog.getLatestDialog().findViewById(com.ximalaya.ting.android.opensdk.R.id.btn_commit));
        advance(Duration.ofMillis(500));
        assertTrue(player.isPlaying());
        assertTrue(activity.isFinishing());

        // Pausing again lets the cancel case show that cancelling does not resume playback.
        player.pause();
        RewardVideoAdActivity cancelled = prompt(3);
        click(ShadowDialog.getLatestDialog().findViewById(com.ximalaya.ting.android.opensdk.R.id.btn_cancel));
        advance(Duration.ofSeconds(2));
        assertFalse(player.isPlaying());
        assertTrue(cancelled.isFinishing());
        // Four traces in all: 1 and 3 from the confirm with no video, then 1 and 2 from the
        // cancelled prompt.
        waitFor("the traces", () -> traces().size() == 4);
        assertEquals(List.of("1", "3", "1", "2"), traces());
    }
}
