/*
 * Runs as a single test that plays a script against the app and prints what a player would see.
 * After the launch and after each script line, show idles the main looper and prints any new
 * toast, every activity started, and any new dialog's title. The app's own log lines go to the
 * same output, between these.
 */
package com.dorsalor.jewelrushsaga;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.easyndk.classes.AndroidNDKHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// The start: Android launches MainActivityANDROID, then the engine sends each line of the file named
// by -Dmessages from its own thread. A line "press N" presses button N (-1, -2, -3) of the dialog
// shown, as a player would; -Dconnect.error=N makes the first connect fail with error N.
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The toast and dialog printed last; show prints only when either changes.
     */
    private String toast;
    private Dialog dialog;

    @Test
    public void run() throws Exception {
        // Sends the app's Log calls to standard output so they sit among the printed steps.
        ShadowLog.stream = System.out;
        if (System.getProperty("connect.error") != null) {
            GoogleApiClient.failNextConnect(
                    new ConnectionResult(Integer.getInteger("connect.error"), null));
        }
        MainActivityANDROID activity =
                Robolectric.buildActivity(MainActivityANDROID.class).setup().get();
        // Prints what the launch itself produced before the first line is read.
        show(activity);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
            System.out.println("> " + line);
            if (line.startsWith("press ")) {
                ((AlertDialog) dialog).getButton(Integer.parseInt(line.substring(6)))
                        .performClick();
            } else {
                GameTestBase.onGlThread(() -> AndroidNDKHelper.ReceiveEngineMessage(line));
            }
            show(activity);
        }
    }

    private void show(MainActivityANDROID activity) {
        // Five seconds covers the three-second delay before a fullscreen ad, so the ad shows
        // within the same step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        if (ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().equals(toast)) {
            toast = ShadowToast.getTextOfLatestToast();
            System.out.println("toast: " + toast);
        }
        ShadowActivity.IntentForResult started;
        // Drains every start queued during the step, not just one.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            System.out.println("started: " + started.intent.getAction() + " "
                    + started.intent.toUri(0) + " request " + started.requestCode);
        }
        // Compares by identity, so the same dialog shown again is not printed twice.
        if (ShadowDialog.getLatestDialog() != dialog) {
            dialog = ShadowDialog.getLatestDialog();
            System.out.println("dialog: " + shadowOf(dialog).getTitle());
        }
    }
}
