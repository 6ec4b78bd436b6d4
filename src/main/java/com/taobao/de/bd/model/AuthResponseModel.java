package com.taobao.de.bd.model;

/**
 * 淘宝授权返回数据的封装类
 */
public class AuthResponseModel
{

    /**
     * There are no setters, so all three values are fixed at construction.
     */
    private int    authType;

    private String authCode;

    private String authToken;

    /**
     * @param type
     * @param code
     * @param token
     */
    public AuthResponseModel(int type, String code, String token)
    {
        super();
        this.authType = type;
        this.authCode = code;
        this.authToken = token;
    }

    /**
     * @param type
     * @param code
     */
    public AuthResponseModel(int type, String code)
    {
        // This form leaves authToken null; callers of getAuthToken must handle that.
        super();
        this.authType = type;
        this.authCode = code;
        this.authToken = null;
    }

    /**
     * @return the authCode
     */
    public String getAuthCode()
    {
        return authCode;
    }

    /**
     * @return the authToken
     */
    public String getAuthToken()
    {
        return authToken;
    }

    /**
     * @return the authType
     */
    public int getAuthType()
    {
        return authType;
    }

}
