package com.selrovel.opensdk.service;

import com.selrovel.opensdk.exception.ServiceException;
import com.selrovel.opensdk.model.GameRank;
import com.selrovel.opensdk.model.Notice;
import com.selrovel.opensdk.model.Rank;
import com.selrovel.opensdk.model.RankList;
import com.selrovel.opensdk.model.RollUps;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏服务接口
 *
 */
public interface LWOpenApiGameService {
	
	
	/**
	 * 游戏上传分数
	 */
	public GameRank upLoadValue(String key,int value,RollUps roll,String userData)throws ServiceException;
	
	/**
	 * 游戏上传多个分数
	 */
	public GameRank upLoadValue(ArrayList<Rank> ranks,String userData)throws ServiceException;
	
	/**
	 * 请求游戏排行榜
	 */
	public RankList requestRankList(String key,RollUps roll,int offset,int size)throws ServiceException;
	
	/**
	 * 请求自己的排行名次
	 */
	public GameRank requestSelfGameInfo(ArrayList<Rank> scores)throws ServiceException;
	
	/**
	 * 发送游戏消息
	 */
	public boolean sendNoticeToUser(String receiveId,String gameInfo)throws ServiceException;
	
	/**
	 * 请求游戏消息
	 */
	public List<Notice> requestNoticeList()throws ServiceException;
	
	/**
	 * 请求指定条数的游戏历史消息
	 */
	public List<Notice> requestHistoryNoticeList(String type, int offset, int size)throws ServiceException;
	
	/**
	 * 启动游戏
	 */
	public boolean startGame()throws ServiceException;
}
