/*
 * Checks that each of the four tab buttons selects its page and icon. The back-button exit dialog
 * saves the current tab, and a new MainActivity reopens on it.
 */
package com.solmetec.apps.ctlaugh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.solmetec.apps.ctlaugh.config.ConfigManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The four tabs, the remembered tab and the exit dialog. */
public class MainTabsTest extends AppTestBase {

    private static int iconOf(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchPagesAndTheExitPathRemembersTheTab() {
        MainActivity main = startApp();
        ViewPager pager = main.findViewById(R.id.view_main);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.mipmap.ic_listen_selected, iconOf(main, R.id.img_audio_tab));

        // Each row holds the tab button, its expected page, its icon view and that icon's selected
        // image.
        int[][] tabs = {{R.id.rl_tab_video, 1, R.id.img_video_tab, R.mipmap.ic_look_selected},
                {R.id.rl_tab_search, 2, R.id.img_search_tab, R.mipmap.ic_search_selected},
                {R.id.rl_tab_down, 3, R.id.img_down_tab, R.mipmap.ic_me_selected},
                {R.id.rl_tab_audio, 0, R.id.img_audio_tab, R.mipmap.ic_listen_selected}};
        for (int[] tab : tabs) {
            click(main.findViewById(tab[0]));
            assertEquals(tab[1], pager.getCurrentItem());
            assertEquals(tab[3], iconOf(main, tab[2]));
        }
        // Leaving the video tab puts its icon back to the normal image.
        assertEquals(R.mipmap.ic_look_normal, iconOf(main, R.id.img_video_tab));

        click(main.findViewById(R.id.rl_tab_search));
        main.onBackPressed();
        idle();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The negative button exits: it stores page 2, finishes the activity and kills the
        // process.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, ConfigManager.getInstance().getInt("StrCtLaughConfigGroup", "StrCtLaughPageIndexKey"));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // Built without startApp, so the page comes only from the saved index.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, ((ViewPager) again.findViewById(R.id.view_main)).getCurrentItem());
        assertEquals(R.mipmap.ic_search_selected, iconOf(again, R.id.img_search_tab));
    }
}
