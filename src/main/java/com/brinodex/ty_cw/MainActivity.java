/*
 * Hosts an H5 game in a WebView and bridges it to QuickSDK for login, account switching, logout,
 * payment, role reporting and exit. onCreate checks the phone-state and storage permissions. Once
 * they are granted, either there or in onRequestPermissionsResult, it registers every notifier and
 * then initializes the SDK. Only the init-success notifier sets up the WebView and loads the game
 * URL with a timestamp appended. The page calls back into this activity through the "androidApp"
 * JavaScript object, and login stores a callback name that the login notifier later calls with the
 * user's data through a generated script. Lifecycle events are forwarded to the Sdk singleton, and
 * the back key goes through the exit flow.
 */
package com.brinodex.ty_cw;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {


    /**
     * Name of the page function to call after a successful login, possibly a dotted path such as
     * "game.onLogin". login() sets it, and the login notifier reads it when the SDK reports
     * success.
     */
    public String loginCallback = "";
    public String logoutCallback = "";
    /**
     * Field initializers run in declaration order, so channelID must stay above url. If it came
     * after, url would be built with "platform=null". Changing channelID later does not update
     * url.
     */
    public String channelID = "180";

    /**
     * Mutated by the init-success notifier, which appends a "v" timestamp. The logout reload and
     * the switch-account reload then reuse this same value.
     */
    public String url = "https://h5game.example/index.html?platform=" + channelID;

    /**
     * Both credentials are passed to Sdk.init on whichever path runs init, the already-granted one
     * or the permission-result one.
     */
    public String ProductCode = "YOUR_PRODUCT_CODE";
    public String ProductKey = "YOUR_PRODUCT_KEY";

    /**
     * Found by resource name in onCreate. findViewById returns null if the layout has no such id,
     * which is why onResume and onPause check it.
     */
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The layout is resolved by name at runtime, so renaming the resource only fails when the
        // activity starts, not at build time.
        setContentView(getResources().getIdentifier("activity_main", "layout", getPackageName()));
        fullScreen();
        webView = findViewById(getResources().getIdentifier("webView", "id", getPackageName()));
        // Tells the SDK the game is portrait before init runs.
        QuickSDK.getInstance().setIsLandScape(false);

        try {
            int read_phone_state = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            int write_external_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // If either permission is missing, both are requested with request code 1, and the
            // flow continues in onRequestPermissionsResult.
            if (read_phone_state != PackageManager.PERMISSION_GRANTED || write_external_storage != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                // Notifiers are registered first so the init notifier is already in place when
                // init reports back.
                initQkNotifiers();
                Sdk.getInstance().init(this, ProductCode, ProductKey);
            }
        } catch (Exception e) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        // Called on every create, whether or not init has run yet.
        Sdk.getInstance().onCreate(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, READ_PHONE_STATE, decides, and the request code is not checked. A
        // denial, or an interrupted request with no results, ends the process.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Same order as the already-granted path in onCreate: notifiers, then init.
            initQkNotifiers();
            Sdk.getInstance().init(this, ProductCode, ProductKey);
        } else {
            System.exit(0);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WebView pause and resume follow the activity so page timers and media stop in the
        // background.
        if (webView != null)
            webView.onResume();
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        Sdk.getInstance().onNewIntent(newIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null)
            webView.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results are handed to the SDK; requestCode is not filtered here.
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly. It always opens the
        // exit flow, either the SDK's or the local confirm dialog.
        exit();
    }

    /**
     * 隐藏状态栏
     */
    private void fullScreen() {
        // Sets only the fullscreen flag, which hides the status bar. No other system UI flags are
        // set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }


    @JavascriptInterface
    private void initWebView() {
        // Exposes this activity to the page as window.androidApp, where the page can call the
        // @JavascriptInterface methods. This runs only from the init-success runnable, on the UI
        // thread.
        webView.addJavascriptInterface(this, "androidApp");
        // Having any WebViewClient set makes link navigation load inside this WebView instead of
        // handing it to another app. The empty hooks keep the default behaviour otherwise.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // No cache, together with the "v" timestamp in url, so each launch fetches the page fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webView.loadUrl(url);
    }


    /**
     * 按名称（可带"."路径）在页面中查找回调函数并传入数据调用
     */
    private String buildCallbackScript(String callbackName, JSONObject data) {
        // The name is split on dots and walked from window, with t left as the parent object so
        // the function runs with it as this. For example, "game.onLogin" gives t = window.game,
        // then game.onLogin(d) is called. If the last segment is not a function, nothing happens.
        // If a middle segment is missing, the script stops with an error. JSONObject.quote keeps
        // the name a string literal, and the data is inlined as a JSON object literal.
        return "javascript:(function(d){var p=" + JSONObject.quote(callbackName) + ".split('.'),o=window,t=window;"
                + "for(var i=0;i<p.length;i++){t=o;o=o[p[i]];}"
                + "if(typeof o==='function'){o.call(t,d);}})(" + data.toString() + ")";
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };

    /**
     * 初始化Notifier，包括初始化（必须）、登录（一般游戏必须）、注销（一般游戏必须）、支付（付费游戏必须）、退出（强烈推荐）
     */
    public void initQkNotifiers() {

        /**
         * 初始化Notifier （必须）
         */
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            /**
             * 初始化
             */
            @Override
            public void onSuccess() {
                Log.e("", "QuickSDK init success");
                // The timestamp append and initWebView touch the WebView, so they run on the UI
                // thread. For example, "...?platform=180" becomes "...?platform=180&v=<current
                // millis>". Each further init success appends another "v".
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        url = url + "&v=" + new Date().getTime();
                        initWebView();
                    }
                });
            }

            @Override
            public void onFailed(String code, String message) {
                Log.e("", "QuickSDK init failed");
                // The toast shows the code and message joined with no separator.
                Toast.makeText(Sdk.getInstance().getActivity(), code + message, Toast.LENGTH_SHORT).show();
            }
        });

        /**
         * 登录，注销Notifier（一般游戏必须）
         */
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

            @Override
            public void onSuccess(final UserInfo info) {
                // A null info is ignored, and the page gets no callback.
                if (null != info) {
                    Log.e("", "登陆成功" + "\n\r" + "UserID:  " + info.getUID() + "\n\r" + "UserName:  " + info.getUserName());
                    final JSONObject loginData = new JSONObject();
                    // If a put fails, the object is still sent with whatever fields were set
                    // before the failure.
                    try {
                        loginData.put("channelType", Extend.getInstance().getChannelType());
                        loginData.put("userID", info.getUID());
                        loginData.put("userName", info.getUserName());
                        loginData.put("token", info.getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // WebView calls have to be made on the UI thread, so the script load is posted
                    // there.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Calls the page function named by loginCallback with {channelType,
                            // userID, userName, token}.
                            webView.loadUrl(buildCallbackScript(loginCallback, loginData));
                        }
                    });

                }
            }

            @Override
            public void onCancel() {
                Log.e("", "取消登陆");

            }

            @Override
            public void onFailed(String code, String message) {
                Log.e("", "登陆失败:" + code);

                // Each login failure immediately starts a new login on the UI thread, so repeated
                // failures keep reopening it. Cancelling only logs.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        User.getInstance().login(MainActivity.this);
                    }
                });
            }
        });


        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {

                // Reloads the game page from url, which still carries the "v" value added at init,
                // so the page starts over.
                webView.loadUrl(url);
            }

            @Override
            public void onFailed(String code, String message) {
                Toast.makeText(Sdk.getInstance().getActivity(), code, Toast.LENGTH_SHORT).show();
            }
        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(final UserInfo info) {
                // Builds the same payload as login, but delivers it by reloading the page rather
                // than through a callback.
                if (null != info) {
                    Log.e("", "切换账号成功" + "\n\r" + "UserID:  " + info.getUID() + "\n\r" + "UserName:  " + info.getUserName());
                    final JSONObject loginData = new JSONObject();
                    try {
                        loginData.put("channelType", Extend.getInstance().getChannelType());
                        loginData.put("userID", info.getUID());
                        loginData.put("userName", info.getUserName());
                        loginData.put("token", info.getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike login, a switch reloads the page with the new account in the
                            // query, each value URL-encoded, e.g. url +
                            // "&switch=1&channelType=..&userID=..&userName=..&token=..".
                            String channelType = "";
                            String userId = "";
                            String userName = "";
                            String token = "";
                            try {
                                // getString throws on a missing key, so any fields after the first
                                // missing one stay "".
                                channelType = loginData.getString("channelType");
                                userId = loginData.getString("userID");
                                userName = loginData.getString("userName");
                                token = loginData.getString("token");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String loginUrl = url + "&switch=1&channelType=" + Uri.encode(channelType) + "&userID=" + Uri.encode(userId) + "&userName=" + Uri.encode(userName) + "&token=" + Uri.encode(token);
                            webView.loadUrl(loginUrl);
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                Log.e("", "取消切换账号");
            }

            @Override
            public void onFailed(String code, String message) {
                Log.e("", "切换账号失败:" + code);
            }
        });


        /**
         * 支付Notifier（付费游戏必须）
         */
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // Payment results are only logged; the page receives no notice from these
                // notifiers.
                Log.e("", "支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
            }

            @Override
            public void onCancel(String cpOrderID) {
                Log.e("", "支付取消，cpOrderID:" + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                Log.e("", "支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + message);
            }
        });

        /**
         * 退出Notifier（强烈推荐）
         */
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

            @Override
            public void onSuccess() {
                // Exit success is the only path here that finishes the activity.
                MainActivity.this.finish();
            }

            @Override
            public void onFailed(String code, String message) {
                Log.e("", "退出失败：" + code);
            }
        });
    }


    /**
     * 登录。
     */
    @JavascriptInterface
    public void login(String loginCallback) {
        // The name is stored before login starts, because the result arrives later through the
        // login notifier, which reads this field.
        this.loginCallback = loginCallback;
        User.getInstance().login(this);
    }

    @JavascriptInterface
    public void setLogoutCallback(String logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    /**
     * 注销。
     */
    @JavascriptInterface
    public void logout() {
        // The result arrives through the logout notifier, which reloads the page.
        User.getInstance().logout(this);
    }

    /**
     * 退出。
     */
    @JavascriptInterface
    public void exit() {
        // When the channel shows its own exit dialog, the SDK exit runs directly. Otherwise a
        // local confirm dialog appears first, and "取消" only dismisses it.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(this);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(MainActivity.this);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * 上传用户数据
     *
     * @param serverId       String角色所在服务器编号，如无请填空。
     * @param serverName     String角色所在服务器名称，如无请填空。
     * @param roleId         String用户角色编号，如无请填空。
     * @param roleName       String用户角色名称，如无请填空。
     * @param roleLevel      String用户角色等级，如无请填空。
     * @param vipLevel       String用户VIP等级，如无请填空。
     * @param balance        String用户账户余额，如无请填空。
     * @param partyId        String用户所在帮派编号，如无请填空。
     * @param partyName      String用户所在帮派名称，如无请填空。
     * @param partyRoleId    String用户所在帮派角色编号，如无请填空。
     * @param roleCreateTime String用户角色创建时间，如无请填空。
     * @param roleGender     String用户角色性别，如无请填空。
     * @param rolePower      String用户角色战力。
     * @param professionId   String 用户角色职业ID，如无请填空。
     * @param profession     String 用户职业角色名称，如无请填空。
     * @param isCreate       是否创建角色
     */
    @JavascriptInterface
    public void setUserInfo(String serverId, String serverName, String roleId, String roleName,
                            String roleLevel, String vipLevel, String balance, String partyId,
                            String partyName, String partyRoleId, String roleCreateTime,
                            String roleGender, String rolePower, String professionId, String profession, boolean isCreate) {
        // Every value from the page is passed through as given. isCreate tells the SDK whether
        // this report is for role creation.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(serverId);//角色所在服务器ID
        gameRoleInfo.setServerName(serverName);//角色所在服务器名称
        gameRoleInfo.setGameRoleName(roleName);//角色名称
        gameRoleInfo.setGameRoleID(roleId);//角色ID
        gameRoleInfo.setGameUserLevel(roleLevel);//角色等级
        gameRoleInfo.setVipLevel(vipLevel);//VIP等级
        gameRoleInfo.setGameBalance(balance);//玩家游戏内余额
        gameRoleInfo.setGameUserLevel(roleLevel);//角色等级
        gameRoleInfo.setPartyId(partyId);//工会ID
        gameRoleInfo.setPartyName(partyName);//工会名称
        gameRoleInfo.setPartyRoleId(partyRoleId);//工会角色ID
        //角色创建时间
        gameRoleInfo.setRoleCreateTime(roleCreateTime);
        gameRoleInfo.setGameRoleGender(roleGender);//性别
        //战力
        gameRoleInfo.setGameRolePower(rolePower);
        // roleName fills both the role name and the party role name.
        gameRoleInfo.setPartyRoleName(roleName);//工会角色名称，使用角色名称
        gameRoleInfo.setProfessionId(professionId);//职业ID
        gameRoleInfo.setProfession(profession);//职业名称
        // The friend list is always the same fixed text, regardless of input.
        gameRoleInfo.setFriendlist("无");//好友关系
        // Builds a fresh GameRoleInfo on each call, so fields set by an earlier call do not carry
        // over.
        User.getInstance().setGameRoleInfo(this, gameRoleInfo, isCreate);
    }

    /**
     * 支付（付费游戏必须）
     *
     * @param serverId       String角色所在服务器编号，如无请填空。
     * @param serverName     String角色所在服务器名称，如无请填空。
     * @param roleId         String用户角色编号，如无请填空。
     * @param roleName       String用户角色名称，如无请填空。
     * @param roleLevel      String用户角色等级，如无请填空。
     * @param vipLevel       String用户VIP等级，如无请填空。
     * @param balance        String用户账户余额，如无请填空。
     * @param partyName      String用户所在帮派名称，如无请填空。
     * @param roleCreateTime String用户角色创建时间，如无请填空。
     * @param cpOrderID      String 订单号
     * @param productID      String 商品ID，也用作扩展字段
     * @param productName    String 商品名称，也用作商品描述
     * @param productCount   int 商品数量
     * @param price          double 商品总价，单位元
     * @param extrasParams   String 未使用
     */
    @JavascriptInterface
    public void pay(String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel,
                    String balance, String partyName, String roleCreateTime, String cpOrderID, String productID,
                    String productName, int productCount, double price, String extrasParams) {

        // The role info here has fewer fields than setUserInfo: no party ID, gender, power or
        // profession.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(serverId);//角色所在服务器ID
        gameRoleInfo.setServerName(serverName);//角色所在服务器名称
        gameRoleInfo.setGameRoleName(roleName);//角色名称
        gameRoleInfo.setGameRoleID(roleId);//角色ID
        gameRoleInfo.setGameUserLevel(roleLevel);//角色等级
        gameRoleInfo.setVipLevel(vipLevel);//VIP等级
        gameRoleInfo.setGameBalance(balance);//玩家游戏内余额
        gameRoleInfo.setPartyName(partyName);//工会名称
        //角色创建时间
        gameRoleInfo.setRoleCreateTime(roleCreateTime);

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(cpOrderID);//订单号
        orderInfo.setGoodsName(productName);//商品名
        // Count is the int from the page, and the amount is the total price in yuan as a double,
        // for example 6.0 for six yuan.
        orderInfo.setCount(productCount);//数量
        orderInfo.setAmount(price);//价格(单位:元)
        orderInfo.setGoodsID(productID);//商品ID
        // productID fills both the goods ID and the extras field, and productName fills both the
        // name and the description.
        orderInfo.setExtrasParams(productID);//扩展字段
        orderInfo.setGoodsDesc(productName);//商品描述

        // The outcome comes back through the pay notifier, which only logs it.
        Payment.getInstance().pay(this, orderInfo, gameRoleInfo);
    }
}
