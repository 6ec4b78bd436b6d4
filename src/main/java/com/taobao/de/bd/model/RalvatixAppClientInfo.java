package com.taobao.de.bd.model;

/**
 * Mutable holder. appkey, appSecret and packageName can all be replaced through setters after
 * construction.
 */
public class RalvatixAppClientInfo
{

    private String appkey;

    private String appSecret;

    private String packageName;

    /**
     * Arguments are stored as given, with no null or empty checks.
     */
    public RalvatixAppClientInfo(String appkey, String appSecret, String packageName)
    {
        super();
        this.appkey = appkey;
        this.appSecret = appSecret;
        this.packageName = packageName;
    }


    /**
     * @return the appSecret
     */
    public String getAppSecret()
    {
        return appSecret;
    }

    /**
     * @return the appkey
     */
    public String getAppkey()
    {
        return appkey;
    }

    /**
     * @return the packageName
     */
    public String getPackageName()
    {
        return packageName;
    }

    /**
     * @param appSecret
     *            the appSecret to set
     */
    public void setAppSecret(String appSecret)
    {
        this.appSecret = appSecret;
    }

    /**
     * @param appkey
     *            the appkey to set
     */
    public void setAppkey(String appkey)
    {
        this.appkey = appkey;
    }

    /**
     * @param packageName
     *            the packageName to set
     */
    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

}
