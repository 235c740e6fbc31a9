/*
 * Builds MainActivity under Robolectric and calls its bridge methods directly, then reads the
 * outcome from three places: the last URL its WebView loaded (the game page or a javascript:
 * callback), the Payment and User singletons that record what reached the SDK, and the log and
 * toast shadows. Most tests go through start(), which grants both permissions first so setup loads
 * the page at once. Sign-in goes through signIn(), which clicks the SDK's dialog and idles the
 * main looper before the result is read.
 */
package com.brinodex.ty_cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebSettings;
import android.widget.EditText;

import com.quicksdk.Payment;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Each job of MainActivity, called as the page calls it through window.androidApp. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The two permissions MainActivity requests, in the order the permission test expects; start()
     * grants both.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * JUnit makes a new test instance per test, so each test gets its own controller, not yet
     * created; a test can reach the activity through controller.get() before onCreate runs.
     */
    private ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    /**
     * Granting before setup() means onCreate finds the permissions held, so it goes straight to
     * the page load instead of asking.
     */
    private MainActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return controller.setup().get();
    }

    /**
     * Null until the WebView has loaded anything; after a page callback it holds the javascript:
     * URL rather than the page address.
     */
    private static String lastUrl(MainActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    /** Signs in through the SDK's dialog as a user would and returns the dialog. */
    private static AlertDialog signIn(MainActivity activity, String name) {
        // Robolectric runs the test on the main thread, so User.login's runOnUiThread shows the
        // dialog before this returns.
        activity.login("game.onLogin");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An AlertDialog's button click reaches its listener through a message on the main looper,
        // so this idle is needed before the sign-in result reaches the activity.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static JSONObject callbackData(String script) throws Exception {
        // Takes everything after the first "})(" and drops the final character: a script ending in
        // })({"a":1}) gives {"a":1}. This assumes the function body holds no earlier "})(".
        return new JSONObject(script.substring(script.indexOf("})(") + 3, script.length() - 1));
    }

    @Test
    public void initWithPermissionsHeldSetsUpTheBridgeAndLoadsThePage() {
        long before = System.currentTimeMillis();
        MainActivity activity = start();
        ShadowWebView webView = shadowOf(activity.webView);
        WebSettings settings = activity.webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        assertTrue(settings.supportZoom());
        assertTrue(settings.getBuiltInZoomControls());
        assertSame(activity, webView.getJavascriptInterface("androidApp"));
        String loaded = webView.getLastLoadedUrl();
        assertEquals(activity.url, loaded);
        // v must fall between the clock read before setup and the one read after, so it is the
        // time of the load in milliseconds.
        long v = Long.parseLong(loaded.substring(loaded.indexOf("&v=") + 3));
        assertTrue(v >= before && v <= System.currentTimeMillis());
    }

    @Test
    public void withoutPermissionsItAsksAndTheFirstResultDecides() {
        // Nothing is granted here, so setup must request the permissions and request code 1 is
        // checked.
        MainActivity activity = controller.setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(List.of(PERMISSIONS), List.of(request.requestedPermissions));
        assertNull(lastUrl(activity));

        // Only the first permission is granted, yet the page loads, so the activity decides on the
        // first result alone.
        activity.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(lastUrl(activity).startsWith("https://h5game.example/index.html?platform=180&v="));
    }

    @Test
    public void refusedInitShowsToastAndLoadsNoPage() {
        // controller.get() gives the activity before onCreate, so the empty key is in place when
        // Sdk.init runs; init then answers onFailed with code -1, and the toast joins code and
        // message with nothing between.
        controller.get().ProductKey = "";
        MainActivity activity = start();
        assertEquals("-1product code or key is empty", ShadowToast.getTextOfLatestToast());
        assertNull(lastUrl(activity));
    }

    @Test
    public void loginCallsThePageBackWithTheAccount() throws Exception {
        MainActivity activity = start();
        signIn(activity, "alice");
        String script = lastUrl(activity);
        // The callback name passed to login is split on dots inside the script, so the page can
        // name a nested function.
        assertTrue(script, script.startsWith("javascript:(function(d){var p=\"game.onLogin\".split('.')"));
        JSONObject data = callbackData(script);
        assertEquals("alice", data.getString("userName"));
        // Extend.getChannelType() returns 1, and the activity passes it through.
        assertEquals(1, data.getInt("channelType"));
        assertFalse(data.getString("userID").isEmpty());
        assertFalse(data.getString("token").isEmpty());
    }

    @Test
    public void emptyNameSignsInAgainAndCancelCallsNothingBack() {
        MainActivity activity = start();
        String page = lastUrl(activity);
        // An empty name after trim makes User answer onFailed, and the activity opens a new
        // sign-in dialog, so the latest dialog is a different one.
        AlertDialog first = signIn(activity, "");
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotEquals(first, again);
        assertTrue(again.isShowing());

        // Cancel goes to onCancel, which opens no dialog and loads nothing, so the WebView still
        // holds the page URL.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(page, lastUrl(activity));
    }

    @Test
    public void logoutReloadsThePageOnlyWhenSignedIn() {
        MainActivity activity = start();
        activity.setLogoutCallback("game.onLogout");
        assertEquals("game.onLogout", activity.logoutCallback);
        String page = lastUrl(activity);
        signIn(activity, "alice");

        // After a sign-in, logout succeeds and the activity loads the page again, so the last URL
        // equals the original one.
        activity.logout();
        assertEquals(page, lastUrl(activity));
        // The account was cleared by the first logout, so this one fails with code -2, and the
        // toast shows the code alone.
        activity.logout();
        assertEquals("-2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingInAsAnotherAccountReloadsThePageWithIt() throws Exception {
        MainActivity activity = start();
        signIn(activity, "alice");
        String aliceID = callbackData(lastUrl(activity)).getString("userID");
        // User derives the uid from the name, so a different name gives a different uid and is
        // reported as an account switch, not a login. The space, ampersand and hash check that the
        // query values are encoded: Uri must decode the name back whole.
        signIn(activity, "bob & co#1");
        String loaded = lastUrl(activity);
        assertTrue(loaded, loaded.startsWith(activity.url + "&switch=1&channelType=1&userID="));
        Uri page = Uri.parse(loaded);
        assertNotEquals(aliceID, page.getQueryParameter("userID"));
        assertEquals("bob & co#1", page.getQueryParameter("userName"));
        assertFalse(page.getQueryParameter("token").isEmpty());
    }

    @Test
    public void roleReportReachesTheSdk() {
        MainActivity activity = start();
        // Fifteen strings and a flag are passed while GameRoleInfo holds seventeen fields:
        // partyRoleName is filled from the role name Hero and friendlist gets the fixed value 无.
        activity.setUserInfo("s1", "Server 1", "r1", "Hero", "10", "2", "300", "p1", "Guild",
                "pr1", "1700000000", "male", "9000", "pf1", "Mage", true);
        GameRoleInfo role = User.getInstance().getGameRoleInfo();
        assertEquals(List.of("s1", "Server 1", "r1", "Hero", "10", "2", "300", "p1", "Guild", "pr1",
                        "1700000000", "male", "9000", "Hero", "pf1", "Mage", "无"),
                List.of(role.getServerID(), role.getServerName(), role.getGameRoleID(), role.getGameRoleName(),
                        role.getGameUserLevel(), role.getVipLevel(), role.getGameBalance(), role.getPartyId(),
                        role.getPartyName(), role.getPartyRoleId(), role.getRoleCreateTime(), role.getGameRoleGender(),
                        role.getGameRolePower(), role.getPartyRoleName(), role.getProfessionId(), role.getProfession(),
                        role.getFriendlist()));
        // The final true argument arrives as isCreate.
        assertTrue(User.getInstance().isRoleCreated());
    }

    @Test
    public void paymentReachesTheSdkAndItsAnswerIsLogged() {
        MainActivity activity = start();
        // The goods id gem60 fills both goodsID and extrasParams, and the goods name 60 gems fills
        // goodsDesc too; the last argument appears in no field checked here.
        activity.pay("s1", "Server 1", "r1", "Hero", "10", "2", "300", "Guild", "1700000000",
                "order-1", "gem60", "60 gems", 2, 12.5, "unused");
        OrderInfo order = Payment.getInstance().getOrderInfo();
        assertEquals(List.of("order-1", "60 gems", 2, 12.5, "gem60", "gem60", "60 gems"),
                List.of(order.getCpOrderID(), order.getGoodsName(), order.getCount(), order.getAmount(),
                        order.getGoodsID(), order.getExtrasParams(), order.getGoodsDesc()));
        GameRoleInfo role = Payment.getInstance().getGameRoleInfo();
        assertEquals(List.of("s1", "Server 1", "r1", "Hero", "10", "2", "300", "Guild", "1700000000"),
                List.of(role.getServerID(), role.getServerName(), role.getGameRoleID(), role.getGameRoleName(),
                        role.getGameUserLevel(), role.getVipLevel(), role.getGameBalance(), role.getPartyName(),
                        role.getRoleCreateTime()));
        // Payment answers unpaid by default, calling onFailed with message unpaid, and the
        // activity logs it in this form.
        assertTrue(logged("支付失败:pay failed,cpOrderID:order-1,message:unpaid"));

        Payment.getInstance().setAnswerPaid(true);
        try {
            activity.pay("s1", "Server 1", "r1", "Hero", "10", "2", "300", "Guild", "1700000000",
                    "order-2", "gem60", "60 gems", 1, 6, "unused");
        } finally {
            // The finally puts the shared Payment singleton back to answering unpaid even if pay
            // throws.
            Payment.getInstance().setAnswerPaid(false);
        }
        // Only the order id part of the success line is checked, since Payment makes a random SDK
        // order id.
        assertTrue(logged(",cpOrderID:order-2"));
    }

    private static boolean logged(String text) {
        // Searches every captured message, across all tags, for a substring.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void exitAsksFirstAndOnlyConfirmFinishes() {
        MainActivity activity = start();
        // The back key opens the same exit confirmation as exit(), checked here by its title,
        // message and cancel text.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog; the activity keeps running.
        assertFalse(activity.isFinishing());

        activity.exit();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheWebViewAndTheSdk() {
        MainActivity activity = start();
        ShadowWebView webView = shadowOf(activity.webView);
        controller.pause();
        assertTrue(webView.wasOnPauseCalled());
        controller.resume();
        assertTrue(webView.wasOnResumeCalled());
        // newIntent, then pause, stop and restart; the controller's restart also runs onStart,
        // which is why onStart appears twice in the expected list.
        controller.newIntent(new Intent()).pause().stop().restart();
        // Called directly, since nothing was started for a result.
        activity.onActivityResult(1, 0, null);
        controller.destroy();

        List<String> calls = new ArrayList<>();
        // Sdk logs each lifecycle call under the tag QuickSDK, so the list is the order the
        // activity forwards them in. User.setGameRoleInfo logs under this tag too, but no role is
        // reported here.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK")) {
            calls.add(item.msg);
        }
        assertEquals(List.of("onCreate", "onStart", "onResume", "onPause", "onResume", "onNewIntent",
                "onPause", "onStop", "onRestart", "onStart", "onActivityResult", "onDestroy"), calls);
    }
}
