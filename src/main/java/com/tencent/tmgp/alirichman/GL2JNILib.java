/*
 * Bridges Java code and the native game engine: most members are native entry points, and the Safe
 * wrappers move Android-side results for image selection, payment and pay order choice onto the
 * Cocos2dx GL thread with queueEvent before calling native code. The image and payment wrappers
 * first wait 100 ms on mHandler, while the pay order wrapper queues at once.
 */
package com.tencent.tmgp.alirichman;

import android.os.Bundle;
import android.os.Handler;

import com.cybelix.game.android.annotation.CalledByJNI;
import com.cybelix.game.android.app.AppConfig;
import com.cybelix.game.android.app.StartupOptions;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

@CalledByJNI
public class GL2JNILib
{

   static final int NATIVE_STATE_WAITING    = 0;
   static final int NATIVE_STATE_RUNNING    = 1;
   static final int NATIVE_STATE_PAUSED     = 2;
   static final int NATIVE_STATE_DESTORYED  = 3;
   /**
    * Built with no Looper argument, so it is bound to the thread that initializes this class,
    * which must have a Looper; the delayed Runnables run on that thread.
    */
   static final Handler mHandler = new Handler();

   public static void setupPaths()
   {
       // Appends a slash so the path handed to native code ends in a separator.
       setPaths(AppConfig.getInstance().getResourcePath() + "/");
   }
   
   public static native void setStartupOptions(StartupOptions options);
   public static native int getNativeState();
   public static native void setServer(String host, int port);
   public static native void onResume();
   public static native void onPause();
   public static native void onLogin(boolean success, String tokenID, String account, boolean isNew);
   public static native boolean onBackPressed();
   public static native boolean canExitDirectly();
   public static native void onVideoFinished();
   public static native void callbackLogin(int status, String tokenId, String account);
   public static native void touchEvent(int action, int x, int y, int pointerId);
   public static native void setPaths(String path);
   static native void onPay(final int payCenter, final int result, final Bundle payBundle);
   static void touch() {}
   public static native void callbackWeiXinShare(int result, int sender, int type);
   private static native void onSelectedPayOrder(final int payOrder);

   // Posts to the main thread, then hands the result to the GL thread.
   public static void callbackSelectImageResultSafe(final String filePath) {
	   // The Runnable captures the final filePath and reaches the GL thread only after the 100 ms
	   // delay.
	   mHandler.postDelayed(new Runnable(){
		   public void run() {
			   Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				   public void run(){
					   GL2JNILib.callbackSelectImageResult(filePath);
				   }
			   });
		   }
	   }, 100);
   }

   static native void callbackSelectImageResult(String filePath);

	public static void onSelectedPayOrderSafe(final int payOrder) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			public void run() {
				GL2JNILib.onSelectedPayOrder(payOrder);
			}
		});
	}

	public static void onPaySafe(final int payCenter, final int result) {
	    // Passing Bundle.EMPTY means this overload never hands native code a null bundle.
	    onPaySafe(payCenter, result, Bundle.EMPTY);
	}


   public static void onPaySafe(final int payCenter, final int result, final Bundle payBundle) {
	   // Same two hops as the image callback: 100 ms on mHandler, then queueEvent onto the GL
	   // thread.
	   mHandler.postDelayed(new Runnable(){
		   public void run() {
			   Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				   public void run(){
					   GL2JNILib.onPay(payCenter, result, payBundle);
				   }
			   });
		   }
	   }, 100);
}
}
