/*
 * Checks the Google Play games wiring against the stubs. It covers sign-in at launch, score
 * submission, unlocking achievements by name, the achievements and leaderboard screens with
 * request codes 0 and 1, and +1 button visibility set from the main thread or another one. It also
 * covers requests made while the client is connecting or disconnected, and connection failures
 * that either start a resolution or show one error dialog at a time.
 */
package com.dorsalor.jewelrushsaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GooglePlayTest extends GameTestBase {

    @Before
    public void forgetUnlocks() {
        // The stub keeps unlocked achievements in a static set, which would otherwise carry over
        // between tests.
        Games.Achievements.unlocked.clear();
    }

    private View plusOneButton() {
        return activity.findViewById(R.id.plus_one_button);
    }

    @Test
    public void signInShowsToastAndInitializesThePlusOneButton() {
        launch();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Google Play games enabled"));
        assertEquals(View.VISIBLE, plusOneButton().getVisibility());
        assertTrue(logs("PlusOneButton").contains(
                "initialized https://market.android.com/details?id=com.dorsalor.jewelrushsaga 0"));
    }

    @Test
    public void submitScoreGoesToTheLeaderboard() {
        launch();

        send("submitScore", "{\"score\":1200}");
        // This message has no score, and the stored value stays 1200.
        send("submitScore", "{}");

        assertEquals(Long.valueOf(1200), Games.Leaderboards.scores.get("placeholder-leaderboard"));
    }

    @Test
    public void unlockAchievementUnlocksOnlyTheNamedOne() {
        launch();

        send("unlockAchievement", "{\"unlock\":\"master\"}");
        send("unlockAchievement", "{\"unlock\":\"apprentice\"}");
        // "nobody" names no achievement, so only the two placeholder IDs are added.
        send("unlockAchievement", "{\"unlock\":\"nobody\"}");

        assertEquals(2, Games.Achievements.unlocked.size());
        assertTrue(Games.Achievements.unlocked.contains("placeholder-master"));
        assertTrue(Games.Achievements.unlocked.contains("placeholder-apprentice"));
    }

    @Test
    public void showAchievementsStartsItsScreen() {
        launch();

        send("showAchievements", "{}");

        ShadowActivity.IntentForResult screen = started();
        assertEquals("games.ACHIEVEMENTS", screen.intent.getAction());
        assertEquals(0, screen.requestCode);
    }

    @Test
    public void showLeaderboardStartsItsScreen() {
        launch();

        send("showLeaderboard", "{}");

        ShadowActivity.IntentForResult screen = started();
        assertEquals("placeholder-leaderboard", screen.intent.getStringExtra("leaderboard"));
        assertEquals(1, screen.requestCode);
    }

    @Test
    public void plusOneButtonVisibleShowsAndHidesTheButton() throws Exception {
        launch();

        // The visibility flag arrives as the string "true" or "false", not as a JSON boolean.
        send("plusOneButtonVisible", "{\"boolean\":\"false\"}");
        assertEquals(View.GONE, plusOneButton().getVisibility());
        send("plusOneButtonVisible", "{\"boolean\":\"true\"}");
        assertEquals(View.VISIBLE, plusOneButton().getVisibility());
        idle(Duration.ofSeconds(1));
        // A hide sent from another thread takes effect once the main looper runs. The empty
        // AndroidNDKHelper log shows that no message was dropped.
        onGlThread(() -> send("plusOneButtonVisible", "{\"boolean\":\"false\"}"));
        idle(Duration.ZERO);
        assertEquals(View.GONE, plusOneButton().getVisibility());
        assertTrue(logs("AndroidNDKHelper").isEmpty());
    }

    @Test
    public void screensWaitWhileConnectingAndReconnectWhenNeither() throws Exception {
        // Error 7 with no resolution makes the first connect fail without a resolution screen.
        GoogleApiClient.failNextConnect(new ConnectionResult(7, null));
        launch();

        send("showAchievements", "{}");
        // Right after the failed connect, a screen request starts nothing.
        assertNull(started());
        onGlThread(() -> send("showAchievements", "{}"));
        onGlThread(() -> send("showLeaderboard", "{}"));
        send("showLeaderboard", "{}");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Still connecting"));
        send("showAchievements", "{}");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Connecting"));
        // Running the main looper lets the posted work finish, including the new connect. The next
        // leaderboard request then opens its screen with request code 1.
        idle(Duration.ZERO);
        assertEquals(5, ShadowToast.shownToastCount());
        send("showLeaderboard", "{}");

        assertEquals(1, started().requestCode);
    }

    @Test
    public void failedConnectResolvesOrShowsOneErrorDialogAtATime() {
        Intent resolution = new Intent("resolve");
        GoogleApiClient.failNextConnect(new ConnectionResult(4, resolution));
        launch();
        // A failure that has a resolution starts it with request code 1001.
        assertEquals(1001, started().requestCode);
        activity.onConnectionFailed(new ConnectionResult(4, resolution));
        // A second failure while the resolution is pending starts nothing more.
        assertNull(started());
        // Returning RESULT_OK from the resolution leads to a connection, which shows the +1
        // button.
        shadowOf(activity).receiveResult(resolution, Activity.RESULT_OK, null);
        idle(Duration.ZERO);
        assertEquals(View.VISIBLE, plusOneButton().getVisibility());

        GoogleApiClient.failNextConnect(new ConnectionResult(7, null));
        launch();
        // Without a resolution, the failure shows an error dialog instead.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        activity.onConnectionFailed(new ConnectionResult(7, null));
        idle(Duration.ZERO);
        // A further failure while that dialog is up adds no second dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();
        idle(Duration.ZERO);
        // Once the dialog is dismissed, the next failure shows a new one.
        activity.onConnectionFailed(new ConnectionResult(7, null));
        idle(Duration.ZERO);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void unlockIsDroppedWhileNotConnected() {
        GoogleApiClient.failNextConnect(new ConnectionResult(7, null));
        launch();

        send("unlockAchievement", "{\"unlock\":\"master\"}");

        // The unlock never reaches the stub's set while the client is not connected.
        assertFalse(Games.Achievements.unlocked.contains("placeholder-master"));
    }
}
