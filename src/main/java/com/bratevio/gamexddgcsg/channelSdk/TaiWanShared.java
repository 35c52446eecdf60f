/*
 * Lazily created singleton whose three share and invite methods only write the given content to
 * the log, each with its own prefix.
 */
package com.bratevio.gamexddgcsg.channelSdk;

import android.util.Log;

public class TaiWanShared {


    private static TaiWanShared instance;

    public static TaiWanShared getInstance() {
        if (instance == null) {
            instance = new TaiWanShared();
        }
        return instance;
    }


    public void lineShared(String content) {
        Log.e("MainActivity", "lineShared >>>>"+content);
    }

    public void faceBookShared(String content) {
        Log.e("MainActivity", "faceBookShared >>>>"+content);

    }

    public void faceBookInviteFriends(String content) {
        Log.e("MainActivity", "faceBookInviteFriends >>>>"+content);

    }
}
