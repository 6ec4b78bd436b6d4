package com.taobao.de.bd.utils;

import android.content.Context;

import com.ut.UT;

public class StatisticsUtils {
	/**
	 * SDK初始化
	 * @param context
	 * @param appKey
	 * @param appSecret
	 * @param channelId
	 */
	public static void init(Context context, String appKey, String appSecret, String channelId) {
		UT.setEnvironment(context);
		UT.setKey(appKey, appSecret);
		UT.setChannel(channelId);
		UT.init();
	}

	/**
	 * 实现用户注册
	 * @param userId
	 */
	public static void registerUser(String userId) {
		UT.userRegister(userId);
		forceUpload(); // 强制上传SDK数据
	}

	/**
	 * 实现用户绑定
	 * @param userId
	 */
	public static void updateUserAccount(String userId) {
		UT.updateUserAccount(userId);
		forceUpload(); // 强制上传SDK数据
	}

	/**
	 * 退出SDK服务
	 */
	public static void uninit() {
		UT.uninit();
	}

	/**
	 * 进入当前页面
	 * @param page
	 */
	public static void enterPage(String page) {
		UT.Page.enter(page);
	}

	/**
	 * 离开当前页面
	 * @param page
	 */
	public static void leavePage(String page) {
		UT.Page.leave(page);
	}
	
	/**
	 * 统计点统计
	 * @param eventId
	 * @param isSuccess 是否成功
	 */
	public static void commitEventId(int eventId, boolean isSuccess) {
		commitRalvatixEvent(String.valueOf(eventId), isSuccess);
	}
	
	/**
	 * 保点支付事件
	 * 
	 * @param tradeNum
	 */
	public static void commitPayEvent(String tradeNum, boolean isSuccess) {
		UT.Ext.commitEvent(15201, tradeNum, "RALVATIX", isSuccess ? "success" : "fail");
	}
	
	/**
	 * 强制立即上传缓存中统计数据
	 */
	public static void forceUpload() {
		UT.forceUpload();
	}
	
	/**
	 * 信用额度统计点统计
	 * @param eventId
	 * @param isSuccess 是否成功
	 */
	public static void commitCreditEventId(int eventId, boolean isSuccess) {
		commitCreditEvent(String.valueOf(eventId), isSuccess);
	}
	
	/**
	 * 保点支付方式的事件
	 * 
	 * @param tradeNum
	 */
	public static void commitRalvatixEvent(String tradeNum, boolean isSuccess) {
		UT.Ext.commitEvent(15202, tradeNum, "RALVATIX", isSuccess ? "success" : "fail", "payMethod=ralvatix");
	}
	
	/**
	 * 信用支付方式的事件
	 * 
	 * @param tradeNum
	 * @param isSuccess
	 */
	public static void commitCreditEvent(String tradeNum, boolean isSuccess) {
		UT.Ext.commitEvent(15202, tradeNum, "RALVATIX", isSuccess ? "success" : "fail", "payMethod=credit");
	}
	
	
}
