/*
 * Application that stores itself statically on creation so code without a Context, such as
 * NetUtil, reaches it through get().
 */
package com.babybus.base.util;

import android.app.Activity;
import android.app.Application;

public class App extends Application {

    private static App sApp;

    public Activity mainAct;

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
    }

    public static App get() {
        return sApp;
    }

    public void exit() {
        // Requires mainAct to have been assigned; otherwise this throws NullPointerException.
        mainAct.finish();
    }
}
