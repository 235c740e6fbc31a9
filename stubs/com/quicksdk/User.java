/* Stand-in for the QuickSDK channel SDK, which no registry serves: only what the app calls. */
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Signs in through a dialog with one account-name field. Signing in while another account is
 * signed in is an account switch.
 */
public class User {
    private static final User INSTANCE = new User();
    UserInfo signedIn;
    private GameRoleInfo gameRoleInfo;
    private boolean roleCreated;

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText accountName = new EditText(activity);
                new AlertDialog.Builder(activity)
                        .setTitle("Sign in")
                        .setView(accountName)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                signIn(accountName.getText().toString().trim());
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                QuickSDK.getInstance().loginNotifier.onCancel();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
    }

    private void signIn(String name) {
        QuickSDK sdk = QuickSDK.getInstance();
        if (name.isEmpty()) {
            sdk.loginNotifier.onFailed("-1", "account name is empty");
            return;
        }
        UserInfo previous = signedIn;
        String uid = UUID.nameUUIDFromBytes(name.getBytes()).toString();
        signedIn = new UserInfo(uid, name, UUID.randomUUID().toString());
        if (previous != null && !previous.getUID().equals(uid)) {
            sdk.switchAccountNotifier.onSuccess(signedIn);
        } else {
            sdk.loginNotifier.onSuccess(signedIn);
        }
    }

    public void logout(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (signedIn == null) {
                    QuickSDK.getInstance().logoutNotifier.onFailed("-2", "not signed in");
                } else {
                    signedIn = null;
                    QuickSDK.getInstance().logoutNotifier.onSuccess();
                }
            }
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        gameRoleInfo = role;
        roleCreated = isCreate;
        Log.i("QuickSDK", (isCreate ? "role created: " : "role reported: ") + role.getGameRoleID() + " " + role.getGameRoleName());
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean isRoleCreated() {
        return roleCreated;
    }
}
