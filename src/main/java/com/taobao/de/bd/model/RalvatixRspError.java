/*
 * Response type that carries only top-level error information, either parsed from JSON through the
 * base class or built directly from a code and message. It has no business payload, so both
 * business error getters return null and isBzSuccess always returns false.
 */
package com.taobao.de.bd.model;

import org.json.JSONObject;

public class RalvatixRspError extends RalvatixRspBase
{

    public RalvatixRspError(JSONObject jsonData)
    {
        super(jsonData);
    }

    public RalvatixRspError(String errcode, String errMsg)
    {
        super();
        // Assigned directly, so the "53" to "27" rewrite does not apply here; isTopRspSuccess
        // keeps its default of false.
        this.topRspErrCode = errcode;
        this.topRspErrMsg = errMsg;
    }

    @Override
    protected String getTopResponseTitle()
    {
        return null;
    }

    @Override
    protected boolean isHasResonseTitle()
    {
        return false;
    }

    @Override
    protected void parseBzBean(JSONObject bizJsonData)
    {

    }

    @Override
    public String getBzErrCode()
    {
        return null;
    }

    @Override
    public String getBzErrMsg()
    {
        return null;
    }

    @Override
    public boolean isBzSuccess()
    {
        return false;
    }

}
