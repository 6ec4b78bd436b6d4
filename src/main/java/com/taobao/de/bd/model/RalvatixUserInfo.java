/*
 * Mutable record of a user's nickname, id, balance and SDK version code; this is the type that
 * ReceiveUserInfoListener callbacks receive.
 */
package com.taobao.de.bd.model;

/**
 * 用户信息
 */
public class RalvatixUserInfo
{
    /**
     * Set only through the constructor; unlike the other fields, it has no setter.
     */
    private int sdkVersionCode;

    private String userNick;

    private String userId;

    private int ralvatixBalance;

    /**
     * Arguments come in the order nick, id, balance, then SDK version code, which differs from the
     * order in which the fields are declared.
     */
    public RalvatixUserInfo(String userNick, String userId, int ralvatixBalance,int sdkVersionCode)
    {
        super();
        this.userNick = userNick;
        this.userId = userId;
        this.ralvatixBalance = ralvatixBalance;
        this.sdkVersionCode = sdkVersionCode;
    }

    public int getRalvatixBalance()
    {
        return ralvatixBalance;
    }

    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    /**
     * @return the userId
     */
    public String getUserId()
    {
        return userId;
    }

    /**
     * @return the userNick
     */
    public String getUserNick()
    {
        return userNick;
    }

    /**
     * @param ralvatixBalance
     *            the ralvatixBalance to set
     */
    public void setRalvatixBalance(int ralvatixBalance)
    {
        this.ralvatixBalance = ralvatixBalance;
    }

    /**
     * @param userId
     *            the userId to set
     */
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    /**
     * @param userNick
     *            the userNick to set
     */
    public void setUserNick(String userNick)
    {
        this.userNick = userNick;
    }

}
