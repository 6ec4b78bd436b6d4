package com.selrovel.opensdk.service;

import com.selrovel.opensdk.exception.ServiceException;

import org.json.JSONObject;

/**
 * 文件上传接口
 *
 * 
 */
public interface LWOpenApiUploadService {
	
	/**
	 * 
	 * @param data 二进制流
	 * @param name 文件名字
	 * @return 如果成功，则返回在 value 中含 picture 与 thumbnail 图片地址的结果；
	 * 服务返回错误或结果中没有 value 时返回 null
	 * @throws ServiceException
	 */
	
	public JSONObject uploadImage(byte[] data, String name)throws ServiceException;
	
}
