/*
 * Shared helpers for the Robolectric tests. launch builds a fresh activity, and send wraps a
 * method name and a params JSON text into one engine message. idle advances the main looper's
 * clock and runs what is due, logs collects message texts by tag, and started pops the next
 * activity start.
 */
package com.dorsalor.jewelrushsaga;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easyndk.classes.AndroidNDKHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

// Launches MainActivityANDROID as Android does and sends it the engine's messages.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /**
     * This is replaced on each launch, so started() reads from the activity built last.
     */
    MainActivityANDROID activity;

    void launch() {
        // setup runs the activity through its lifecycle up to resume; earlier activities are left
        // as they are.
        activity = Robolectric.buildActivity(MainActivityANDROID.class).setup().get();
    }

    static void send(String method, String params) {
        // params is inserted verbatim, so it must itself be JSON object text; anything else makes
        // the whole message unparsable.
        AndroidNDKHelper.ReceiveEngineMessage(
                "{\"method\":\"" + method + "\",\"params\":" + params + "}");
    }

    // The engine sends its messages from its GL thread, not from the main one.
    static void onGlThread(Runnable task) throws InterruptedException {
        Thread glThread = new Thread(task);
        glThread.start();
        // join makes the caller wait until the message has been handled on that thread; work it
        // posted to the main looper still needs idle.
        glThread.join();
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    ShadowActivity.IntentForResult started() {
        // Returns null when no start is left; each call consumes one.
        return shadowOf(activity).getNextStartedActivityForResult();
    }
}
