/*
 * Stand-in for the game framework's TJManager (statistics): logs each event with its values.
 */
package com.brilavan.tj;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class TJManager {

    private static TJManager instance;

    public static TJManager getInstance() {
        if (instance == null) {
            instance = new TJManager();
        }
        return instance;
    }

    public void event(Context context, String eventId) {
        event(context, eventId, new HashMap<String, String>());
    }

    public void event(Context context, String eventId, HashMap<String, String> values) {
        Log.i("tj", "event " + eventId + " " + values);
    }
}
