/*
 * Abstract base for beans built from a JSONObject. The data constructors pass the object to
 * parseBean only when isInputDataNotAvailable returns false, which by default means the object is
 * non-null. Parsing here never sets the availability flag; only setIsAvailable changes it.
 */
package com.taobao.de.bd.model;

import org.json.JSONObject;

public abstract class BaseBean
{

    private boolean mIsAvailable;

    protected String extra;

    public BaseBean()
    {
        super();
    }

    /**
     * @param data
     */
    public BaseBean(JSONObject data)
    {
        super();
        // parseBean runs inside the superclass constructor, so subclass field initialisers have
        // not run yet when it executes.
        this.checkAndParseBean(data);

    }

    public BaseBean(JSONObject data, String extra)
    {
        super();
        // extra is assigned before parsing so that a subclass's parseBean can already read it.
        this.extra = extra;
        this.checkAndParseBean(data);

    }

    protected void checkAndParseBean(JSONObject data)
    {
        if (!isInputDataNotAvailable(data))
        {
            this.parseBean(data);
        }
    }

    public boolean isAvailable()
    {
        return mIsAvailable;
    }

    protected boolean isInputDataNotAvailable(JSONObject data)
    {
        return null == data;
    }

    protected abstract void parseBean(JSONObject data);

    public void setIsAvailable(boolean isAvailable)
    {
        mIsAvailable = isAvailable;
    }

}
