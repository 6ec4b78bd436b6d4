/*
 * Plain user record of nickname, id and head image. Its static factories copy those three values
 * out of the SDK's UserGameInfo or UserInfo objects. Each factory returns null for null input
 * rather than an empty record, so callers must check for null.
 */
package com.taobao.de.bd.model;

import com.selrovel.opensdk.model.UserGameInfo;
import com.selrovel.opensdk.model.UserInfo;

public class LwUserInfo
{

    protected String userNick;

    protected String userId;

    protected String userHeadImage;

    public LwUserInfo()
    {
        super();
    }

    /**
     * Arguments come in the order nick, id, head image, although the fields are assigned in a
     * different order.
     */
    public LwUserInfo(String userNick, String userId, String userHeadImage)
    {
        super();
        this.userNick = userNick;
        this.userHeadImage = userHeadImage;
        this.userId = userId;
    }

    public static LwUserInfo buildLwUserInfoFromGameInfo(UserGameInfo userGameInfo)
    {
        // A null source yields null, not a record whose fields are all null.
        if (null == userGameInfo)
        {
            return null;
        }

        // getName maps to userNick, getUserId to userId and getAvatar to userHeadImage.
        return new LwUserInfo(userGameInfo.getName(), userGameInfo.getUserId(), userGameInfo.getAvatar());

    }

    public static LwUserInfo buildLwUserInfoFromUserInfo(UserInfo userInfo)
    {
        if (null == userInfo)
        {
            return null;
        }

        // Same mapping as the game-info factory, applied to UserInfo.
        return new LwUserInfo(userInfo.getName(), userInfo.getUserId(), userInfo.getAvatar());

    }

    /**
     * @return the userHeadImage
     */
    public String getUserHeadImage()
    {
        return userHeadImage;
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
     * @param userHeadImage
     *            the userHeadImage to set
     */
    public void setUserHeadImage(String userHeadImage)
    {
        this.userHeadImage = userHeadImage;
    }

    /**
     * @param selrovelUserId
     *            the userId to set
     */
    public void setUserId(String selrovelUserId)
    {
        this.userId = selrovelUserId;
    }

    /**
     * @param nickName
     *            the userNick to set
     */
    public void setUserNick(String nickName)
    {
        this.userNick = nickName;
    }

}
