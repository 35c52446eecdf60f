// Stand-in for the QuickSDK channel SDK (sign-in and billing), not the real SDK: it lets the app run here.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String orderID, String sdkOrderID, String extrasParams);
    void onCancel(String orderID);
    void onFailed(String orderID, String code, String message);
}
