// Stand-in for the QuickSDK channel SDK (sign-in and billing), not the real SDK: it lets the app run here.
// It keeps the order and answers unpaid.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    private OrderInfo orderInfo;
    private GameRoleInfo gameRoleInfo;

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        orderInfo = order;
        gameRoleInfo = role;
        // Fails at once inside pay; the real SDK answers after the player pays.
        QuickSDK.getInstance().getPayNotifier().onFailed(order.getCpOrderID(), "-1", "unpaid");
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }
}
