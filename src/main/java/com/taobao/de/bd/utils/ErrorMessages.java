/*
 * Maps each server error code to the Chinese message shown to the user; the constructor fills it
 * once. Looking up any other code returns null.
 */
package com.taobao.de.bd.utils;

import java.util.HashMap;

final class ErrorMessages extends HashMap<String, String> {
	ErrorMessages() {
		put("CTEK_APP_NOT_SUPPORT_CREDIT", "应用不支持信用支付");// 应用不支持信用支付
		put("USER_UNENABLED_EXCESSIVE", "用户未确认订单过多");// 用户未确认订单过多
		put("USER_CANNT_LOAN", "用户无信用消费资格");// 用户无信用消费资格
		put("USER_ALIPAY_STATUS_ERROR", "用户支付宝状态不正确");// 用户支付宝状态不正确
		put("USER_BILL_PERIOD", "透支的账单逾期，请先充值偿还");// 透支的账单逾期，请先充值偿还
		put("USER_NOT_BOUND_PAY_ACCOUNT", "当前用户的淘宝账号未绑定支付宝");// 当前用户的淘宝账号未绑定支付宝
		put("UNKNOWN_ERROR", "未知错误");// 未知错误
	}
}
