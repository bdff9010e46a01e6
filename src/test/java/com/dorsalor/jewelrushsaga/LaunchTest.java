/*
 * Checks what launching sets up and how incoming engine messages are routed. Valid messages reach
 * their methods, an unknown method or non-JSON text is logged and dropped, and helloNative logs
 * its params.
 */
package com.dorsalor.jewelrushsaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.easyndk.classes.AndroidNDKHelper;

import org.junit.Test;

public class LaunchTest extends GameTestBase {

    @Test
    public void launchLoadsTheAdAndLaysTheButtonOverTheGame() {
        launch();

        // The static context accessor returns the activity just launched.
        assertSame(activity, MainActivityANDROID.getBasicContext());
        assertTrue(MainActivityANDROID.interstitial.isLoaded());
        // The second ad log entry is the load, whose request names the emulator and one more test
        // device.
        assertTrue(logs("InterstitialAd").get(1).contains("[emulator, 3C6E44105B0925D0AF7E281ED593A38E"));
        assertTrue(logs("GoogleApiClient").contains("connected"));
        assertEquals("+1", ((Button) activity.findViewById(R.id.plus_one_button)).getText());
    }

    @Test
    public void messagesReachTheirMethodsAndBadOnesAreDropped() {
        launch();

        send("showBigAds", "{}");
        send("noSuchMethod", "{}");
        AndroidNDKHelper.ReceiveEngineMessage("not json");
        send("plusOneButtonVisible", "{\"boolean\":\"false\"}");

        // The only Cocos2dxActivity entry is the stub's log of a runOnGLThread call. The unknown
        // method and the non-JSON text give the two AndroidNDKHelper entries.
        assertEquals(1, logs("Cocos2dxActivity").size());
        assertEquals(2, logs("AndroidNDKHelper").size());
        assertEquals(View.GONE, activity.findViewById(R.id.plus_one_button).getVisibility());
    }

    @Test
    public void helloNativeLogsItsParams() {
        launch();

        send("helloNative", "{\"level\":3}");

        // The params reach the log under the tag "TAG" as their JSON text.
        assertTrue(logs("TAG").get(0).endsWith("prms: {\"level\":3}"));
    }
}
