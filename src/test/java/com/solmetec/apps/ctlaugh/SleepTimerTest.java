/*
 * Checks the sleep timer dialog on an album's detail screen: it spans the screen width, the chosen
 * rule's button gets the highlighted background, a ten-minute rule pauses playback and resets the
 * mode to E_NO_RULE, choosing no rule cancels a pending time rule, and a two-track count rule
 * pauses when the second track ends.
 */
package com.solmetec.apps.ctlaugh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;

import com.solmetec.apps.ctlaugh.config.AppConfig;
import com.solmetec.apps.ctlaugh.config.AudioPlayMode;
import com.solmetec.apps.ctlaugh.player.AudioPlayer;
import com.solmetec.apps.ctlaugh.ui.audio.AudioDetailListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The sleep timer's time and count rules. */
public class SleepTimerTest extends AppTestBase {

    /**
     * Compares the resource the button's background was created from, so only btn_audiotimmer_high
     * counts as highlighted.
     */
    private static boolean highlighted(Dialog dialog, int id) {
        Button button = dialog.findViewById(id);
        return shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.btn_audiotimmer_high;
    }

    @Test
    public void timeAndCountRulesPausePlaybackAndNoRuleCancels() {
        MainActivity main = startApp();
        AudioDetailListActivity detail = openAlbum(main, 0);
        click(detail.findViewById(R.id.btn_play_all));
        AudioPlayer player = AudioPlayer.getInstance(null);

        click(detail.findViewById(R.id.btn_audio_play_timmer));
        Dialog timer = ShadowDialog.getLatestDialog();
        assertEquals(main.getResources().getDisplayMetrics().widthPixels,
                timer.getWindow().getDecorView().getWidth());
        assertTrue(highlighted(timer, R.id.btn_at_norule));
        click(timer.findViewById(R.id.btn_at_10m));
        assertTrue(highlighted(timer, R.id.btn_at_10m));
        assertFalse(highlighted(timer, R.id.btn_at_norule));
        // After nine minutes playback goes on; 65 more seconds pass the ten-minute mark and pause
        // it.
        advance(Duration.ofMinutes(9));
        assertTrue(player.isPlaying());
        advance(Duration.ofSeconds(65));
        assertFalse(player.isPlaying());
        assertEquals(AudioPlayMode.E_NO_RULE, AppConfig.audioPlayMode);

        player.resume();
        // Picking 20 minutes and then no rule, playback still runs after 21 minutes, so no rule
        // cancelled the time rule.
        click(timer.findViewById(R.id.btn_at_20m));
        click(timer.findViewById(R.id.btn_at_norule));
        assertTrue(highlighted(timer, R.id.btn_at_norule));
        advance(Duration.ofMinutes(21));
        assertTrue(player.isPlaying());

        // Tracks 1 and 2 last 97 and 134 seconds.
        player.playAt(0);
        click(timer.findViewById(R.id.btn_at_2a));
        // 97 + 134 - 10 = 221 seconds stops ten seconds before track 2 ends; 15 more seconds pass
        // its end at 231.
        advance(Duration.ofSeconds(97 + 134 - 10));
        assertTrue(player.isPlaying());
        // adCounter reads 1 here, after the first of the two tracks has ended.
        assertEquals(1, AppConfig.adCounter);
        advance(Duration.ofSeconds(15));
        assertFalse(player.isPlaying());
        assertEquals(AudioPlayMode.E_NO_RULE, AppConfig.audioPlayMode);
    }
}
