package com.selrovel.opensdk.service;

import android.content.Context;

import com.selrovel.opensdk.exception.ServiceException;
import com.selrovel.opensdk.model.UserGameInfo;

/**
 * 帐号服务接口
 *
 */
public interface LWOpenApiAccountService {
	/**
	 * 请求当前帐号的信息
	 * @return 详细帐号信息
	 * @throws ServiceException
	 */
	public UserGameInfo requestAccountInfo() throws ServiceException;
	
	/**
	 * 打开来往内活动
	 * @param id活动的id
	 * @return true：调用方法成功（为检测到用户是否成功跳转）false：调用方法失败
	 */
	public boolean openLWEvent(Context context, String id); 
	
	/**
	 * 打开来往pub游戏
	 * @param pubAccountId游戏的id
	 * @return true：调用方法成功（为检测到用户是否成功跳转）false：调用方法失败
	 */
	public boolean openLWPubAccount(Context context, String pubAccountId); 
}
