package com.taobao.de.bd.model;

public interface ReceiveUserInfoListener
{
    /**
     * A single-method callback that receives a RalvatixUserInfo.
     */
    void onReceiveUserInfo(RalvatixUserInfo userInfo);
}
