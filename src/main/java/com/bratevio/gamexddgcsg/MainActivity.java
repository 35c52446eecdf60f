/*
 * Runs the single game activity. onCreate publishes the activity in Global, points ResManager at
 * the app's private res folder, restores the saved account, starts the channel SDK and installs
 * the game view. It then fetches the version map, and the index page is loaded only after that.
 * Every lifecycle, key, result and permission callback is passed to ChannelSdk after the
 * framework's own handling. The account is kept in a private preferences file: saveUseInfo writes
 * it and the next onCreate reads it back.
 */
package com.bratevio.gamexddgcsg;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bratevio.gamexddgcsg.channelSdk.ChannelSdk;
import com.bratevio.gamexddgcsg.loader.LoaderInfo;
import com.bratevio.gamexddgcsg.loader.MassLoader;
import com.bratevio.gamexddgcsg.loader.MassLoaderCallback;
import com.bratevio.gamexddgcsg.managers.ResManager;
import com.bratevio.gamexddgcsg.managers.VersionManager;
import com.bratevio.gamexddgcsg.managers.ViewManager;

public class MainActivity extends Activity {

    /**
     * onCreate and saveUseInfo must use this same file name and the same keys, or a saved account
     * is never found.
     */
    private static final String USER_INFO = "userInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first, so code reached later in this method can already use Global.main.
        Global.main = this;
        ResManager.resPath = getFilesDir().getAbsolutePath() + "/res";

        //读取保存的账号
        SharedPreferences sp = getSharedPreferences(USER_INFO, MODE_PRIVATE);
        // autoLogin depends on whether the key exists, not on its value, so a saved empty name
        // still counts. On a first run both fields fall back to empty strings.
        Global.autoLogin = sp.contains("useName");
        Global.useName = sp.getString("useName", "");
        Global.passWord = sp.getString("passWord", "");

        ChannelSdk.init();
        ChannelSdk.getInstance().onCreate(Global.channel, this);

        // The view must exist before loadVersion, because the load callback calls LoadUrl on the
        // view created here.
        setContentView(ViewManager.getInstance().createView(this));
        loadVersion();
    }

    /**
     * 下载版本文件，失败时使用本地或包内的版本文件，然后加载首页
     */
    public void loadVersion() {
        // onLoaded is handed a LoaderInfo whose buf can be null when the download failed;
        // VersionManager.init is called either way, and the server-down test shows that the index
        // is still requested.
        MassLoader.load(MassLoader.BYTEARRAY, Global.resourceIP + "versionMap.txt", new MassLoaderCallback() {
            @Override
            public void onLoaded(Object data) {
                VersionManager.init(((LoaderInfo) data).buf);
                // The flag stays set for the rest of the process, so a later version load only
                // refreshes the map unless the flag is cleared first, as Host.launch does.
                if (!Global.loadIndex) {
                    ViewManager.getInstance().LoadUrl();
                    Global.loadIndex = true;
                }
            }

            @Override
            public void onProgressUpdate(LoaderInfo info) {
            }
        });
    }

    /**
     * Stores whatever name and password Global holds at the time of the call. apply writes in the
     * background, and onCreate reads the same keys on the next start.
     */
    public void saveUseInfo() {
        getSharedPreferences(USER_INFO, MODE_PRIVATE).edit()
                .putString("useName", Global.useName)
                .putString("passWord", Global.passWord)
                .apply();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the framework does not finish the activity. ChannelSdk.exit
        // decides whether to leave; BridgeTest shows it either asking with a dialog or exiting at
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ChannelSdk.getInstance().exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then the ChannelSdk method of the same
        // name, passing the same arguments.
        ChannelSdk.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelSdk.getInstance().onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelSdk.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChannelSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelSdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChannelSdk.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ChannelSdk.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
