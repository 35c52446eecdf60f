// Stand-in for the QuickSDK channel SDK (sign-in and billing), not the real SDK: it lets the app run here.
// Sign-in is the player's act: login only counts the request, and a sign-in is delivered through
// the kept LoginNotifier or SwitchAccountNotifier by whoever plays the player.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;

public class User {
    private static final User instance = new User();

    private int loginRequests;
    private GameRoleInfo gameRoleInfo;
    private boolean createRole;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        loginRequests++;
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean createRole) {
        // Only kept here; the real SDK sends role data to the channel.
        gameRoleInfo = info;
        this.createRole = createRole;
    }

    public int getLoginRequests() {
        return loginRequests;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean isCreateRole() {
        return createRole;
    }
}
