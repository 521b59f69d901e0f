/*
 * Stand-in for the game framework's BasePayApplicationAgent: the application-side calls of a pay
 * plug-in.
 */
package com.brilavan.pay.manager;

import android.app.Application;
import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;

public abstract class BasePayApplicationAgent {

    public abstract void attachBaseContext(Application application, Context context);

    public abstract void onCreate(Application application);

    public abstract int getPayType();

    protected void onInitFinish() {
        LogUtil.i("pay", getClass().getSimpleName() + " init finish");
    }
}
