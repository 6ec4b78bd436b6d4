/*
 * Base class for service responses that may carry a top-level "error_response" object. parseBean
 * is called from BaseBean's constructor. If that object exists, parseBean records the top-level
 * code and messages. Otherwise it passes the whole object, or the child named by the subclass, to
 * parseBzBean. During parsing, code "53" is rewritten to "27", so isAuthInvalide treats both as an
 * invalid session.
 */
package com.taobao.de.bd.model;

import android.text.TextUtils;

import com.taobao.de.bd.utils.LogUtils;

import org.json.JSONObject;

public abstract class RalvatixRspBase extends BaseBean implements IRalvatixRspErrorInfo
{

    protected static final String TOP_RESPONSE_BASE_TAG_ERROR_RESPONSE = "error_response";

    protected static final String TOP_RESPONSE_BASE_TAG_CODE           = "code";

    protected static final String TOP_RESPONSE_BASE_TAG_MSG            = "msg";

    protected static final String TOP_RESPONSE_BASE_TAG_SUB_CODE       = "sub_code";

    protected static final String TOP_RESPONSE_BASE_TAG_SUB_MSG        = "sub_msg";

    public final static String    INVALID_TOKEN_ERROR_CODE             = "27";

    public final static String    INVALID_TOKEN_ERROR_MSG              = "Invalid session";

    public final static String    SECURITY_ERROR_CODE                  = "53";

    protected boolean             isTopRspSuccess;

    protected String              topRspErrCode;

    protected String              topRspErrMsg;

    private String                topRspSubErrCode;

    private String                topRspSubErrMsg;

    /**
     * Returns null for a null or empty code, "27" for "53", and any other code unchanged; for
     * example, "15" stays "15".
     */
    private String changeResultToInvalidSesson(String errCode)
    {

        String result = errCode;
        if (TextUtils.isEmpty(errCode))
        {
            result = null;
        }
        else
        {
            // 安全错误码按session失效处理
            if (errCode.equals(SECURITY_ERROR_CODE))
            {
                result = INVALID_TOKEN_ERROR_CODE;
            }
        }

        return result;

    }

    public RalvatixRspBase()
    {
        super();
    }

    public RalvatixRspBase(JSONObject bizData)
    {
        super(bizData);
    }


    public RalvatixRspBase(JSONObject data, String extra)
    {
        super(data, extra);
    }

    @Override
    public String getTopErrCode()
    {
        return topRspErrCode;
    }

    @Override
    public String getTopErrMsg()
    {
        return topRspErrMsg;
    }

    /**
     * get title tag name in top format of json
     *
     * @return
     */
    protected abstract String getTopResponseTitle();

    /**
     * @return the topRspSubErrCode
     */
    public String getTopRspSubErrCode()
    {
        return topRspSubErrCode;
    }

    /**
     * @return the topRspSubErrMsg
     */
    public String getTopRspSubErrMsg()
    {
        return topRspSubErrMsg;
    }

    public boolean isAuthInvalide()
    {
        // Logging only; the return below repeats the same failure and non-empty checks.
        if (!isTopSuccess() && !TextUtils.isEmpty(getTopErrCode()))
        {
            LogUtils.d("errcode = " + getTopErrCode());
        }

        // True only for a failed response whose normalised code equals "27". For example, server
        // code "53" becomes "27" in parseBean and yields true, while a successful response or an
        // empty code yields false.
        return !this.isTopSuccess() && !TextUtils.isEmpty(getTopErrCode()) && getTopErrCode().equals(INVALID_TOKEN_ERROR_CODE);
    }

    /**
     * if this response has title tag
     *
     * @return
     */
    protected abstract boolean isHasResonseTitle();

    @Override
    public boolean isTopSuccess()
    {
        return isTopRspSuccess;
    }

    @Override
    protected void parseBean(JSONObject rsp)
    {

        // With BaseBean's default check, rsp is non-null here, because parseBean is only called
        // after that null test.
        JSONObject error_rsp = rsp.optJSONObject(TOP_RESPONSE_BASE_TAG_ERROR_RESPONSE);
        if (null != error_rsp)
        {
            isTopRspSuccess = false;
            // optString returns an empty string for a missing key, so a missing code becomes null
            // through changeResultToInvalidSesson. Missing messages stay as empty strings.
            topRspErrCode = changeResultToInvalidSesson(error_rsp.optString(TOP_RESPONSE_BASE_TAG_CODE));
            topRspErrMsg = error_rsp.optString(TOP_RESPONSE_BASE_TAG_MSG);

            topRspSubErrCode = error_rsp.optString(TOP_RESPONSE_BASE_TAG_SUB_CODE);
            topRspSubErrMsg = error_rsp.optString(TOP_RESPONSE_BASE_TAG_SUB_MSG);

        }
        else
        {
            // With no error_response, the response counts as successful even if the business
            // payload is missing.
            isTopRspSuccess = true;
        }

        if (isTopRspSuccess)
        {
            JSONObject rspForParse = rsp;

            // When the subclass names a title tag, only that child object is parsed. If the child
            // is absent, parseBzBean is skipped while isTopSuccess still returns true.
            if (this.isHasResonseTitle())
            {
                rspForParse = rsp.optJSONObject(this.getTopResponseTitle());
            }

            if (null != rspForParse)
            {
                this.parseBzBean(rspForParse);
            }
        }

    }

    /**
     *
     * parse bean
     *
     * @param bizJsonData
     */
    protected abstract void parseBzBean(JSONObject bizJsonData);
}
