/*
 * Drives the app's launch end to end under Robolectric: it resolves the launcher intent, builds
 * the splash activity from it, lets the splash's one-second delay run out, then builds whatever
 * activity the splash started and answers its permission request. Each hop goes through start(),
 * which turns an intent's component name into a class, so the test follows the manifest rather
 * than naming the activities itself. The last check is on the URL the main activity's WebView
 * loaded.
 */
package com.brinodex.ty_cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's start as Android runs it; the README runs this class alone to start the app. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsSplashThenMainActivityLoadsTheGamePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // Robolectric instantiates the application class the manifest names, so this checks the
        // manifest names GameApplication.
        assertTrue(app instanceof GameApplication);

        // Null here, when no activity is marked as launcher, would make start() throw on
        // getComponent().
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        View screen = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // The cast assumes the splash's first content child has a plain colour background, the one
        // QuickSdkSplashActivity sets from getBackgroundColor().
        assertEquals(Color.WHITE, ((ColorDrawable) screen.getBackground()).getColor());

        // Runs main-looper tasks due within one second, which includes the splash's 1000 ms
        // delayed onSplashStop(); a shorter idle leaves no started activity and start(next) fails.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        MainActivity main = (MainActivity) start(next);
        assertTrue(main.getWindow().hasFeature(Window.FEATURE_NO_TITLE));

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        System.out.println("asked for: " + String.join(", ", request.requestedPermissions));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The grant array has two entries, one per permission MainActivity requests.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        String loaded = shadowOf(main.webView).getLastLoadedUrl();
        System.out.println("WebView loads: " + loaded);
        // The v parameter is only checked to be digits here; MainActivityTest ties it to the load
        // time.
        assertTrue(loaded, loaded.matches("https://h5game\\.example/index\\.html\\?platform=180&v=\\d+"));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the intent names a class that is not an
        // activity; setup() runs create, start and resume, so the returned activity is already
        // showing.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("shown: " + type.getSimpleName());
        return activity;
    }
}
