package com.taobao.de.bd.model;

import android.view.View;

/**
 * classname:NotifyFragmentMode
 *
 */
public class NotifyFragmentMode
{

    /**
     * setMsg does not set title; it needs its own setTitle call.
     */
    private String title;

    private String msg;

    private String subMsg;

    private String btnText;

    /**
     * Both ids stay 0 until set. Android never assigns 0 as a resource id, so 0 can mean "not
     * set".
     */
    private int    msgIconId;

    private int    msgColorId;

    private View.OnClickListener btnListener;

    public View.OnClickListener getBtnListener()
    {
        return btnListener;
    }

    public String getBtnText()
    {
        return btnText;
    }

    /**
     * @return the msg
     */
    public String getMsg()
    {
        return msg;
    }

    /**
     * @return the msgColorId
     */
    public int getMsgColorId()
    {
        return msgColorId;
    }

    /**
     * @return the msgIconId
     */
    public int getMsgIconId()
    {
        return msgIconId;
    }

    /**
     * @return the subMsg
     */
    public String getSubMsg()
    {
        return subMsg;
    }

    /**
     * @return the title
     */
    public String getTitle()
    {
        return title;
    }

    public void setBtnListener(View.OnClickListener btnListener)
    {
        this.btnListener = btnListener;
    }

    public void setBtnText(String btnText)
    {
        this.btnText = btnText;
    }

    /**
     * @param msg
     *            the msg to set
     */
    public void setMsg(String msg, String subMsg, int msgIconId, int msgColorId)
    {
        this.msg = msg;
        this.subMsg = subMsg;
        this.msgIconId = msgIconId;
        this.msgColorId = msgColorId;
    }

    /**
     * @param msgColorId
     *            the msgColorId to set
     */
    public void setMsgColorId(int msgColorId)
    {
        this.msgColorId = msgColorId;
    }

    /**
     * @param subMsg
     *            the subMsg to set
     */
    public void setSubMsg(String subMsg)
    {
        this.subMsg = subMsg;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

}
