/*
 * Checks that string, int, boolean, long and float values written through SPContentProvider read
 * back unchanged, that a missing or removed key returns whatever default is passed, and that a
 * nonzero AppConfig.vipLevel makes the app refuse ads so the reward video manager never becomes
 * ready.
 */
package com.solmetec.apps.ctlaugh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solmetec.apps.ctlaugh.config.AppConfig;
import com.solmetec.apps.ctlaugh.ui.ads.RewardVideoAdManager;
import com.ximalaya.ting.android.opensdk.util.SPContentProvider;

import org.junit.Test;

/** Preferences through the content provider, and the VIP rule that turns ads off. */
public class ProviderAndConfigTest extends AppTestBase {

    @Test
    public void valuesWrittenThroughTheProviderReadBack() {
        App.getInstance().initSdks(false);
        SPContentProvider.setStringValue("name", "笑话");
        SPContentProvider.setIntValue("count", 7);
        SPContentProvider.setBooleanValue("on", true);
        SPContentProvider.setLongValue("time", 1234567890123L);
        SPContentProvider.setFloatValue("ratio", 0.5f);
        assertEquals("笑话", SPContentProvider.getStringValue("name", "none"));
        assertEquals(7, SPContentProvider.getIntValue("count", 0));
        assertTrue(SPContentProvider.getBooleanValue("on", false));
        assertEquals(Long.valueOf(1234567890123L), SPContentProvider.getLongValue("time", 0L));
        assertEquals(Float.valueOf(0.5f), SPContentProvider.getFloatValue("ratio", 0f));
        // A missing key yields exactly the supplied default, including null for a string and 3 for
        // an int.
        assertEquals("none", SPContentProvider.getStringValue("absent", "none"));
        assertNull(SPContentProvider.getStringValue("absent", null));
        assertEquals(3, SPContentProvider.getIntValue("absent", 3));

        // After remove the key reads as absent again, so the default comes back.
        SPContentProvider.remove("name");
        assertEquals("none", SPContentProvider.getStringValue("name", "none"));
    }

    @Test
    public void aVipGetsNoAds() {
        // Ads are allowed at the start; setting vipLevel to 1 turns both canShowAd and initAdSdk
        // false, and a loadAd request then leaves the manager not ready.
        assertTrue(App.getInstance().canShowAd());
        AppConfig.vipLevel = 1;
        assertFalse(App.getInstance().canShowAd());
        assertFalse(App.getInstance().initAdSdk());
        RewardVideoAdManager.getInstance().loadAd();
        idle();
        assertFalse(RewardVideoAdManager.getInstance().isReady());

        // Back at level 0, initAdSdk succeeds and, once idle work has run, the reward video is
        // ready with no further loadAd call.
        AppConfig.vipLevel = 0;
        assertTrue(App.getInstance().initAdSdk());
        idle();
        assertTrue(RewardVideoAdManager.getInstance().isReady());
    }
}
