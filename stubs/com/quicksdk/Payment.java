/* Stand-in for the QuickSDK channel SDK, which no registry serves: only what the app calls. */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

/** A billing stand-in: it answers unpaid unless a test's own call has set it to answer paid. */
public class Payment {
    private static final Payment INSTANCE = new Payment();
    private boolean answerPaid;
    private OrderInfo orderInfo;
    private GameRoleInfo gameRoleInfo;

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void setAnswerPaid(boolean answerPaid) {
        this.answerPaid = answerPaid;
    }

    public void pay(Activity activity, final OrderInfo order, GameRoleInfo role) {
        orderInfo = order;
        gameRoleInfo = role;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (answerPaid) {
                    QuickSDK.getInstance().payNotifier.onSuccess(UUID.randomUUID().toString(), order.getCpOrderID(), order.getExtrasParams());
                } else {
                    QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid", "");
                }
            }
        });
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }
}
