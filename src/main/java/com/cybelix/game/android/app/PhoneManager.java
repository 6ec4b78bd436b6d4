/*
 * Exposes device, app and environment details to native code as static methods. Most of them
 * delegate to AppUtils using the application context taken from AppConfig, so AppConfig.init must
 * have run first. getChannelId and getAppOS also need a shared CommonSettings instance to have
 * been set. Numbers such as the version code and resolution are formatted into strings, while
 * vibrate and openUrl act on the device and return nothing.
 */
package com.cybelix.game.android.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cybelix.game.android.annotation.CalledByJNI;
import com.cybelix.game.android.utils.SecurityUtil;

@CalledByJNI
public class PhoneManager {

	/**
	 * 获取设备Id
	 * @return
	 */
	public static String getDeviceId() {
    	Context context = AppConfig.getInstance().getAppContext();
    	return AppUtils.getDeviceId(context);
    }
	
	/**
	 * 获取设备型号
	 * @return
	 */
	public static String getDeviceModel() {
		return AppUtils.getDeviceModel();
	}
	
	/**
	 * 获取设备使用的语言
	 * @return
	 */
	public static String getLanguage() {
    	return AppUtils.getDeviceLanguage();
    }
	
	/**
	 * 获取版本名称
	 * @return
	 */
	public static String getVersionName() {
		Context context = AppConfig.getInstance().getAppContext();
	    return AppUtils.getVersionName(context);
	}
	
	/**
	 * 获取版本号
	 * @return
	 */
	public static String getVersionCode() {
		Context context = AppConfig.getInstance().getAppContext();
		return String.valueOf(AppUtils.getVersionCode(context));
	}
	
	/**
	 * 获取Android系统的版本号
	 * @return
	 */
	public static String getAndroidVersion(){
		return AppUtils.getAndroidVersion();
	}
	
	/**
	 * 获取渠道id
	 * @return
	 */
	public static String getChannelId() {
		// Needs CommonSettings.setSharedInstance to have run, or settings is null.
		CommonSettings settings = CommonSettings.getSharedInstance();
		return settings.getChannelId();
	}
	
	/**
	 * 获取分辨率
	 * @return
	 */
	public static String getResolution() {
		Context context = AppConfig.getInstance().getAppContext();
		int[] whInts = AppUtils.getScreenWH(context);
		// The first and second array elements are joined with an asterisk; for example, 1080 and
		// 1920 give 1080*1920.
		return String.format("%d*%d", whInts[0], whInts[1]);
	}
	
	/**
	 * 获取可用内存
	 * @return
	 */
	public static long getAvailableInternalMemorySize(){
		return AppUtils.getAvailableInternalMemorySize();
	}
	
	/**
	 * 获取总内存
	 * @return
	 */
	public static long getTotalInternalMemorySize() {
		return AppUtils.getTotalInternalMemorySize();
	}
	
	/**
	 * 获取GUID
	 * @return
	 */
	public static String getClientGUID() {
		AppConfig config = AppConfig.getInstance();
		return config.getClientGUID();
	}
	
	/**
	 * 获取AndroidId,已MD5
	 * @return
	 */
	public static String getAndroidId() {
		AppConfig config = AppConfig.getInstance();
		return config.getAndroidIdHash();
	}
	
	/**
	 * 获取推送deviceToken
	 *
	 * @return
	 */
	public static String getPushDeviceToken() {
		String deviceToken = getDeviceId();
		// The token is the MD5 of the device ID, so it changes only if the device ID changes.
		return SecurityUtil.md5Hash(deviceToken);
	}
	
	/**
	 * 获取包名
	 * @return
	 */
	public static String getPackageName() {
		return AppConfig.getInstance().getAppContext().getPackageName();
	}
	
	/**
	 * 获得应用名称
	 * @return
	 */
	public static String getAppName() {
		Context context = AppConfig.getInstance().getAppContext();

		return AppUtils.getAppName(context);

	}
	
	/**
	 * 播放震动效果
	 */
	public static void vibrate() {
		AppConfig config = AppConfig.getInstance();
		// The vibrate setting defaults to true, so vibration happens until the setting has been
		// saved as false.
		final boolean enable = config.getValue(AppConfig.KEY_ENABLE_VIRBRATE, true);
		if (enable == false) {
			return;
		}

		Context context = AppConfig.getInstance().getAppContext();
		AppUtils.vibrate(context);
	}
	
	/**
	 * 打开指定Url
	 * @param url
	 */
	public static void openUrl(String url) {
		Context context = AppConfig.getInstance().getAppContext();
		AppUtils.openBrowser(context, url);
	}
	
	/**
	 * 获取网络类型名称
	 * @return
	 */
	public static String getNetworkTypeName(){
		Context context = AppConfig.getInstance().getAppContext();
		return AppUtils.getNetworkTypeName(context);
	}
	
	/**
	 * 获取运营商名称
	 * @return
	 */
	public static String getOperatorName(){
		return AppUtils.getOperatorName();
	}
	
	/**
	 * 获取SIM卡IMSI，为空时返回"0"
	 * @return
	 */
	public static String getPhoneNumber(){
		String phoneNumber = AppUtils.getSIMIMSI();
		// Both null and empty IMSI values become "0", so callers always receive a non-empty
		// string.
		if (TextUtils.isEmpty(phoneNumber)) {
			phoneNumber = "0";
		}
		
		return phoneNumber;
	}
	
	/**
	 * 获得AppOs
	 * @return
	 */
	public static String getAppOS(){
		CommonSettings settings = CommonSettings.getSharedInstance();
		
		return settings.getAppOS();
	}
	
	/**
	 * 判断是平板还是手机
	 * @return 平板：pad
	 * @return 手机：phone
	 */
	public static String getPadOrPhone(){
		String padOrPhone = "";
		WindowManager windowManager = (WindowManager)AppConfig.getInstance().getAppContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();   
		float screenWidth = display.getWidth();
		float screenHeight = display.getHeight();
		
		DisplayMetrics dm = new DisplayMetrics();  
		display.getMetrics(dm);   
		// The diagonal in inches comes from pixels divided by dpi on each axis. For example,
		// 1080x1920 at 420 dpi gives 2.571 and 4.571 inches, whose squares sum to about 27.51, for
		// a diagonal of about 5.25, so the result is phone. A diagonal of 6 or more gives pad.
		double x = Math.pow(dm.widthPixels/dm.xdpi, 2);   
		double y = Math.pow(dm.heightPixels/dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		
		if (screenInches >= 6) {
			padOrPhone = "pad";
		}else {
			padOrPhone = "phone";
		}
		return padOrPhone;
	}
}
