/*
 * Checks the ad and store messages: the fullscreen interstitial appears three seconds after it is
 * asked for, and a new one loads after it closes. More games and rate open market: URIs, and the
 * web store URLs are opened when only a browser resolves them.
 */
package com.dorsalor.jewelrushsaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends GameTestBase {

    @Test
    public void fullscreenAdShowsAfterThreeSecondsAndLoadsTheNext() {
        launch();
        // Drops the launch's own ad logs, so the indices below count from the first show.
        ShadowLog.clear();

        send("mostraFullscreenAdJNI", "{}");
        // At 2.9 s nothing has shown yet; the extra 100 ms reaches the 3 s delay.
        idle(Duration.ofMillis(2900));
        assertEquals(0, logs("InterstitialAd").size());
        idle(Duration.ofMillis(100));
        // The stub logs open and close in one call, and the "loaded" entry after them shows that
        // closing starts the next load.
        assertEquals("shown, opened", logs("InterstitialAd").get(0));
        assertEquals("closed", logs("InterstitialAd").get(1));
        assertTrue(logs("InterstitialAd").get(2).startsWith("loaded"));

        send("mostraFullscreenAdJNI", "{}");
        idle(Duration.ofSeconds(3));
        // A second cycle adds three more entries: 3 + 3 = 6.
        assertEquals(6, logs("InterstitialAd").size());
    }

    @Test
    public void moreGamesOpensThePublishersSearch() {
        launch();

        send("showAllAppsJNI", "{}");

        assertEquals("market://search?q=pub:ExamplePublisher", started().intent.getDataString());
    }

    @Test
    public void rateTheAppOpensThisPackagesPage() {
        launch();

        send("showRateApp", "{}");

        Intent intent = started().intent;
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.dorsalor.jewelrushsaga", intent.getDataString());
    }

    @Test
    public void withoutAStoreAppBothOpenTheWebStorePage() {
        launch();
        // With activity checking on, startActivity fails for an intent that nothing resolves, so
        // the market: URIs have no target.
        shadowOf(activity.getApplication()).checkActivities(true);
        String search = "https://play.google.com/store/search?q=pub:ExamplePublisher";
        String details = "http://play.google.com/store/apps/details?id=com.dorsalor.jewelrushsaga";
        // A browser is registered only for the two web URLs. The search URL uses https and the
        // details URL uses http, and each is matched exactly.
        for (String url : Arrays.asList(search, details)) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        }

        send("showAllAppsJNI", "{}");
        assertEquals(search, started().intent.getDataString());
        send("showRateApp", "{}");
        assertEquals(details, started().intent.getDataString());
    }
}
