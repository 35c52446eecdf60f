// Stand-in for the QuickSDK channel SDK (sign-in and billing), not the real SDK: it lets the app run here.
package com.quicksdk.utility;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    /**
     * Fixed here, unlike the real SDK's packaged channel.
     */
    private final int channelType = 24;

    public static AppConfig getInstance() {
        return instance;
    }

    public int getChannelType() {
        return channelType;
    }
}
