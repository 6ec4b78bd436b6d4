package com.taobao.de.bd.model;

/**
 * One entry of a social rank list: the user and the score kept under the rank type.
 */
public class LWUserGameInfo extends LwUserInfo
{

    private String type;

    private int value;

    public LWUserGameInfo(String userNick, String userId, String userHeadImage, String type, int value)
    {
        super(userNick, userId, userHeadImage);
        this.type = type;
        this.value = value;
    }

    public String getType()
    {
        return type;
    }

    public int getValue()
    {
        return value;
    }

}
