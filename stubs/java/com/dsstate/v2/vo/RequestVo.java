package com.dsstate.v2.vo;

/**
 * Stand-in for the analytics tracker's player record (not available): the ids a player event
 * carries.
 */
public class RequestVo {
	private String usersid;
	private String openId;
	private String gameId;

	public void setvUsersid(String usersid) {
		this.usersid = usersid;
	}

	public void setvOpenId(String openId) {
		this.openId = openId;
	}

	public void setvGameId(String gameId) {
		this.gameId = gameId;
	}

	@Override
	public String toString() {
		return usersid + "," + openId + "," + gameId;
	}
}
