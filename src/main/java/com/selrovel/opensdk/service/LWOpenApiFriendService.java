package com.selrovel.opensdk.service;

import com.selrovel.opensdk.exception.ServiceException;
import com.selrovel.opensdk.model.UserGameInfo;
import com.selrovel.opensdk.model.UserInfo;

import java.util.List;

/**
 * 好友服务接口
 *
 */
public interface LWOpenApiFriendService {
	/**
	 * 最近联系人列表。等同于最近聊天人列表。
	 * @return
	 * 最近联系人列表
	 * @throws ServiceException
	 */
	public List<UserGameInfo> requestRecentSessionList() throws ServiceException;
	
	/**
	 * 好友列表。 
	 * @param offset 好友列表的起始位置。
	 * @param size 列表的大小。
	 * @return
	 * 好友列表
	 * @throws ServiceException
	 */
	public List<UserInfo> requestFriendList(int offset, int size) throws ServiceException;

	/**
	 * 非游戏好友列表。 
	 * @param offset 好友列表的起始位置。
	 * @param size 列表的大小。
	 * @return
	 * 好友列表
	 * @throws ServiceException
	 */
	public List<UserInfo> requestNonGameFriendList(int offset, int size) throws ServiceException;
}
