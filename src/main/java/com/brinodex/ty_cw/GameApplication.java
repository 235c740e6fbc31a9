/*
 * Application class that only runs QuickSdkApplication's startup, adding nothing of its own.
 */
package com.brinodex.ty_cw;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
