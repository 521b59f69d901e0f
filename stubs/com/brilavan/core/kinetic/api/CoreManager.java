/*
 * Stand-in for the game framework's CoreManager: holds the context and activity that the host
 * sets, and the MMC listeners, which it sends the host's MMC result.
 */
package com.brilavan.core.kinetic.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CoreManager {

    private static CoreManager instance;
    private Context context;
    private Activity activity;
    private final List<MMCListener> mmcListeners = new ArrayList<>();

    public static CoreManager getInstance() {
        if (instance == null) {
            instance = new CoreManager();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void addMMCListener(MMCListener listener) {
        mmcListeners.add(listener);
    }

    public void onMMCResult(int result) {
        for (MMCListener listener : mmcListeners) {
            listener.onResult(result);
        }
    }

    public interface MMCListener {
        void onResult(int i);
    }
}
