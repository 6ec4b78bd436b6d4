/*
 * Static entry points for native code, marked CalledByJNI, that route requests to Android
 * services. Login and the image picker run on the UI thread, and file transfers are handed to
 * NetworkUtil. Transfer results are returned to the native caller unchanged.
 */
package com.tencent.tmgp.alirichman;

import android.os.Looper;

import com.cybelix.game.android.annotation.CalledByJNI;
import com.cybelix.game.android.utils.Log;
import com.cybelix.game.android.utils.NetworkUtil;
import com.cybelix.game.android.utils.UIThread;
import com.dornero.android.Skynet;

import org.cocos2dx.lib.Cocos2dxHelper;

@CalledByJNI
public class PetBridger {

    private static final String TAG = PetBridger.class.getSimpleName();

    private static boolean sSkipActivation = false;

    public static void onNetworkThreadInit() {
        Log.d(TAG, "Network thread initialized.");

        // The returned DPI value is discarded; only the call itself is made.
        Cocos2dxHelper.getDPI();
    }

    public static void login(final int channelId) {
        Log.d(TAG, "login type:" + channelId);
        // Posted to the UI thread because the caller may be on another thread and the login view
        // works with the UI.
        UIThread.run(new Runnable() {
            @Override
            public void run() {
                // The QQ/WeChat channel signs in as LoginType asks: 2 WeChat, else QQ.
                Skynet.setSkynetCache("LoginType", channelId == 2 ? "wechatlogin" : "qqlogin");
                Skynet.showLoginView(AliRichman.getInstance(), String.valueOf(channelId));
            }
        });
    }

    public static void onSelectImageFile() {
        // Thread ids are compared so the dialog is shown directly when already on the main thread
        // and posted otherwise; either way it appears on the main thread.
        if(Looper.getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
            UIThread.run(new Runnable() {
                @Override
                public void run() {
                    ((AliRichman)AliRichman.getInstance()).showSelectImageDialog();
                }
            });
        } else {
            ((AliRichman)AliRichman.getInstance()).showSelectImageDialog();
        }
    }
    
    /*
     * 下载文件
     */
    public static boolean  downloadFile(String url, String path) {
    	Log.e("devtrace","downloadFile "+url+path);
    	boolean result=NetworkUtil.downloadFile(url, path);
    	Log.e("devtrace","downloadFile "+result);

        
        return result;
    }
    
    /*
     * 上传文件
     */
    public static boolean  uploadFile(String filePath, String uploadUrl) {
        return NetworkUtil.uploadFile(filePath, uploadUrl);
    }
    
    /*
     * 上传文件
     */
    public static String[]  uploadAvatarFile(String filePath, String uploadUrl, String[] fields) {
       Log.e("devtrace","uploadAvatarFile "+filePath+uploadUrl);
        // fields are passed through to NetworkUtil, whose String array result is handed back to
        // the caller as is.
        return NetworkUtil.uploadFile(filePath, uploadUrl, fields);
    }
}
