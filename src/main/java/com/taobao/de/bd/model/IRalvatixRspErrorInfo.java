package com.taobao.de.bd.model;

/** 
 * 错误响应数据模型
 * 
 *
 */
public interface IRalvatixRspErrorInfo
{

    /**
     * 
     * get biz error code
     *
     * @return
     */
    String getBzErrCode();


    /**
     * 
     * get biz error msg
     * 
     * @return
     */
    String getBzErrMsg();


    /**
     * 
     * if biz success
     *
     * @return
     */
    boolean isBzSuccess();


    /**
     * 
     * get top error code
     *
     * @return
     */
    String getTopErrCode();


    /**
     * 
     * get top error msg
     *
     * @return
     */
    String getTopErrMsg();


    /**
     * 
     * if top succes
     *
     * @return
     */
    boolean isTopSuccess();
 

}
