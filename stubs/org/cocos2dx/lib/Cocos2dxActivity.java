// Stand-in for the Cocos2d-x engine's host activity: a plain Activity whose content is a bare view
// in place of the game's GL view, and whose GL thread is the calling thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class Cocos2dxActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
    }

    public void runOnGLThread(Runnable task) {
        Log.d("Cocos2dxActivity", "runOnGLThread " + task);
        task.run();
    }
}
