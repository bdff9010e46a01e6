/*
 * Drives AppRater through real activity launches. It checks the rate dialog reached by a message,
 * the launch and day limits with the clock advanced, and that Remind me later repeats the prompt
 * while No, thanks ends it.
 */
package com.dorsalor.jewelrushsaga;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AppRaterTest extends GameTestBase {

    /**
     * Counts every dialog shown so far in the test, including dismissed ones, so the asserts below
     * grow cumulatively.
     */
    private static int dialogsShown() {
        return ShadowDialog.getShownDialogs().size();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work that the click posted before the test goes on.
        idle(Duration.ZERO);
    }

    @Test
    public void rateDialogMessageShowsTheDialogAndRateOpensTheStorePage() {
        launch();

        send("showRateDialog", "{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Rate Jewels", shadowOf(dialog).getTitle());
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("market://details?id=com.dorsalor.jewelrushsaga",
                started().intent.getDataString());
    }

    @Test
    public void seventhLaunchAfterThreeDaysShowsTheRateDialog() {
        // Launch 1 fixes the first launch time, and the clock then moves three days. Launches 2 to
        // 6 bring the count to 6, one short of the limit.
        launch();
        idle(Duration.ofDays(3));
        for (int i = 2; i <= 6; i++) {
            launch();
        }
        assertEquals(0, dialogsShown());

        launch();

        assertEquals(1, dialogsShown());
    }

    @Test
    public void promptWaitsForTheDaysAndStopsAfterNoThanks() {
        // Seven launches at time zero meet the count. After idling one minute short of three days,
        // launch 8 still shows nothing.
        for (int i = 1; i <= 7; i++) {
            launch();
        }
        idle(Duration.ofDays(3).minusMinutes(1));
        launch();
        assertEquals(0, dialogsShown());

        idle(Duration.ofMinutes(1));
        // At exactly three days the time check is met, so the dialog shows.
        launch();
        assertEquals(1, dialogsShown());
        press(DialogInterface.BUTTON_NEUTRAL);
        launch();
        assertEquals(2, dialogsShown());
        // After No, thanks, even thirty more days bring no new dialog.
        press(DialogInterface.BUTTON_NEGATIVE);
        idle(Duration.ofDays(30));
        launch();

        assertEquals(2, dialogsShown());
    }
}
