/*
 * Checks that the player notification's buttons, sent as PendingIntents to the receiver declared
 * in the manifest, step, toggle and close playback.
 */
package com.solmetec.apps.ctlaugh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.solmetec.apps.ctlaugh.player.AudioPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** The buttons of the notification the player posts, through the receiver the manifest registers. */
public class NotifyReceiverTest extends AppTestBase {

    /** Presses a button of the posted notification: 0 previous, 1 play/pause, 2 next, 3 close. */
    private static void press(MainActivity main, int button) throws Exception {
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the first posted notification and sends the chosen action's intent, then runs the
        // looper so the receiver acts.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        notification.actions[button].actionIntent.send();
        idle();
    }

    @Test
    public void notificationButtonsControlPlaybackAndClose() throws Exception {
        MainActivity main = startApp();
        click(openAlbum(main, 0).findViewById(R.id.btn_play_all));
        AudioPlayer player = AudioPlayer.getInstance(null);
        int last = player.getPlaylistSize() - 1;

        // Previous from index 0 wraps to the last track.
        press(main, 0);
        assertEquals(last, player.getCurrentIndex());
        press(main, 1);
        assertFalse(player.isPlaying());
        press(main, 1);
        assertTrue(player.isPlaying());
        // Next from the last track wraps back to index 0.
        press(main, 2);
        assertEquals(0, player.getCurrentIndex());
        // Close finishes the main screen and kills the process.
        press(main, 3);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
