package com.solmetec.apps.ctlaugh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solmetec.apps.ctlaugh.player.AudioPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** J12: the notification's buttons, through the receiver the manifest registers. */
public class NotifyReceiverTest extends AppTestBase {

    private static void send(MainActivity main, String action) {
        main.sendBroadcast(new Intent(action).setPackage(main.getPackageName()));
        idle();
    }

    @Test
    public void notificationButtonsControlPlaybackAndClose() {
        MainActivity main = startApp();
        click(openAlbum(main, 0).findViewById(R.id.btn_play_all));
        AudioPlayer player = AudioPlayer.getInstance(null);

        send(main, "CtLaughNotifyPlay");
        assertFalse(player.isPlaying());
        send(main, "CtLaughNotifyPlay");
        assertTrue(player.isPlaying());
        send(main, "CtLaughNotifyNext");
        assertEquals(1, player.getCurrentIndex());
        send(main, "CtLaughNotifyPre");
        assertEquals(0, player.getCurrentIndex());
        send(main, "CtLaughNotifyClose");
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
