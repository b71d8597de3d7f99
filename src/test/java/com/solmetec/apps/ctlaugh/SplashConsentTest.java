/*
 * Checks the splash screen's privacy consent. On the first start the privacyDialog field holds a
 * showing dialog; declining shows a toast and leaves it open with consent unset, while accepting
 * stores consent in ConfigManager, applies the server's settings, closes the dialog and moves on
 * to MainActivity. A second start shows no dialog and, with the splash ad off, moves on after a
 * second. The two links in the dialog's message open the privacy and user policy pages, each
 * loading a bundled HTML asset.
 */
package com.solmetec.apps.ctlaugh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.solmetec.apps.ctlaugh.config.AppConfig;
import com.solmetec.apps.ctlaugh.config.ConfigManager;
import com.solmetec.apps.ctlaugh.ui.SplashActivity;
import com.solmetec.apps.ctlaugh.ui.mine.PrivacyActivity;
import com.solmetec.apps.ctlaugh.ui.mine.UserProtocalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The privacy consent on first start, the two policy pages, and the server's settings. */
public class SplashConsentTest extends AppTestBase {

    /**
     * Reads the stored consent flag; it stays false until the positive button is pressed.
     */
    private static boolean consent() {
        return ConfigManager.getInstance().getBoolean("StrCtLaughConfigGroup", "b_ctlaugh_privacy_check");
    }

    @Test
    public void firstStartAsksForConsentAndTheSecondSkipsIt() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog is reached by reflection through the private field privacyDialog.
        AlertDialog dialog = (AlertDialog) getField(splash, "privacyDialog");
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("只有同意才可以继续使用App奥", ShadowToast.getTextOfLatestToast());
        // Declining keeps the dialog attached to its window, so the app does not go on.
        assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());
        assertFalse(consent());
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until videoCountLimit becomes 3 shows the settings fetched after consent were
        // applied.
        waitFor("the server's settings", () -> AppConfig.videoCountLimit == 3);
        assertTrue(consent());
        assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
        // The splash ad stand-in shows and ends, and the app goes on to its main screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With the splash ad off and consent stored, the second start shows no dialog and starts
        // MainActivity only after a one-second advance, not at once.
        AppConfig.splashAdEnabled = false;
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(getField(second, "privacyDialog"));
        idle();
        assertNull(shadowOf(second).getNextStartedActivity());
        advance(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Checks one policy page: its title, that its WebView loaded the named file from the app's
     * assets, and that the back button finishes it.
     */
    private static void checkPage(ActivityController<?> page, String title, int web, String asset) throws Exception {
        TextView titleView = page.get().findViewById(R.id.tv_title_sec);
        assertEquals(title, titleView.getText().toString());
        WebView webView = page.get().findViewById(web);
        assertEquals("file:///android_asset/" + asset, shadowOf(webView).getLastLoadedUrl());
        click(page.get().findViewById(R.id.btn_sec_back));
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void consentLinksOpenThePolicyPages() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        AlertDialog dialog = (AlertDialog) getField(splash, "privacyDialog");
        TextView message = dialog.findViewById(android.R.id.message);
        // The message holds exactly two ClickableSpans: the first opens the privacy policy, the
        // second the user agreement.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[0].onClick(message);
        idle();
        checkPage(start(PrivacyActivity.class, shadowOf(splash).getNextStartedActivity()),
                "隐私政策", R.id.wv_app_privacy, "app_privacy.html");
        // Pausing and resuming the splash, as when returning from a policy page, replaces
        // privacyDialog with a new dialog that is showing.
        controller.pause().resume();
        idle();
        AlertDialog again = (AlertDialog) getField(splash, "privacyDialog");
        assertTrue(again != dialog && again.isShowing());

        TextView message2 = again.findViewById(android.R.id.message);
        ((Spanned) message2.getText()).getSpans(0, message2.length(), ClickableSpan.class)[1].onClick(message2);
        idle();
        checkPage(start(UserProtocalActivity.class, shadowOf(splash).getNextStartedActivity()),
                "用户协议", R.id.wv_usr_desc_privacy, "user_privacy.html");
    }
}
