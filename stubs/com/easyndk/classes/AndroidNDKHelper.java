// Replacement for EasyNDK's AndroidNDKHelper, the bridge that carries the game's messages into Java.
// A message is the JSON text {"method": NAME, "params": {...}}; it calls the receiver's public
// method NAME(JSONObject) with the params, on the calling thread.
package com.easyndk.classes;

import android.util.Log;

import org.json.JSONObject;

public class AndroidNDKHelper {

    private static Object receiver;

    public static void SetNDKReciever(Object reciever) {
        receiver = reciever;
    }

    // The engine's entry: one message from the game's script.
    public static void ReceiveEngineMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            receiver.getClass().getMethod(json.getString("method"), JSONObject.class)
                    .invoke(receiver, json.getJSONObject("params"));
        } catch (Exception e) {
            Log.e("AndroidNDKHelper", "dropped " + message, e);
        }
    }
}
