/*
 * Shows the QuickSDK splash on a white background; when the SDK reports the splash has ended,
 * opens MainActivity and finishes itself so back does not return to the splash.
 */
package com.brinodex.ty_cw;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    public void onSplashStop() {
        Log.e("", "+++++++++++++++++++++++++++++++++++++++++++QuickSDK onSplashStop");
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
