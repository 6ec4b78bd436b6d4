package com.selrovel.opensdk.service;

import com.selrovel.opensdk.exception.ServiceException;
import com.selrovel.opensdk.model.Share;

/**
 * 分享服务接口
 *
 * 
 */
public interface LWOpenApiShareService {
	/**
	 * 分享消息到朋友
	 * @param share 	分享实体
	 * @return
	 * 返回值true表示分享成功，false表示分享失败。
	 * @throws ServiceException 
	 */
	public boolean shareMessageToFriend(Share share)throws ServiceException;
	
	/**
	 * 分享消息到朋友圈
	 * @param share		分享实体
	 * @return
	 * 返回值true表示分享成功，false表示分享失败。
	 * @throws ServiceException
	 */
	public boolean shareMessageToFeed(Share share)throws ServiceException;
	
	/**
	 * 分享信息到会话
	 * @param share		分享实体
	 * @return
	 * 返回值true表示分享成功，false表示分享失败。
	 * @throws ServiceException
	 */
	public boolean shareMessageToSession(Share share)throws ServiceException;
	
	
}
