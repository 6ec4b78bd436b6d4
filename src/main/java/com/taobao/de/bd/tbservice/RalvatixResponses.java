/*
 * Groups the response beans for the deposit, charge and consume calls. Each subclass of
 * RalvatixRspBase names its top-level response key, reports that it has one, and parses its
 * business object in parseBzBean. Each calls setIsAvailable(true) only when that object is found.
 * isBzSuccess then decides success from the parsed fields, and the error code and message methods
 * return null. Result strings are lowercased so that callers can compare them against lowercase
 * literals.
 */
package com.taobao.de.bd.tbservice;

import android.text.TextUtils;

import com.taobao.de.bd.model.RalvatixRspBase;
import com.taobao.de.bd.utils.CommonUtils;

import org.json.JSONObject;

/**
 * 
 * @BodayName: com.taobao.de.bd.tbservice-> RalvatixResponses.java
 * @ClassDescription: 交易过程有关的返回值bean类集合
 */
public class RalvatixResponses {

    /**
     * @BodayName: com.taobao.de.bd.tbservice-> RalvatixResponses.java
     * @ClassDescription: 用户余额返回值
     */
    public static class DepositResponse extends RalvatixRspBase {
        /** 当前余额 */
        int deposit;
        /** 信用包余额 */
        int credit;
        /** 信用包额度 */
        int creditLimit;
        /** 信用包到期时间 */
        String creditPeriod;
        /** 信用包是否过期 */
        boolean expired;
        /** 用户ID */
        String userStrId;
        /** 用户昵称 */
        String userNick;
        /** 单价 */
        double price;
        /** 是否是新用户 */
        boolean newUser;
        /** 是否可以支付 */
        boolean enablePay;

        /**
         * 获取余额数
         * 
         * @return
         */
        public int getDeposit() {
            // Holds the raw deposit value as parsed; it is 0 when the deposit field is missing.
            return deposit;
        }

         /**
          * After parsing, a missing user_str_id gives an empty string. The value stays null if
          * user_coin_deposit itself was missing.
          */
         public String getUserStrId() {
         return userStrId;
         }
        
         /**
          * Follows the same defaults as getUserStrId: empty when user_nick is missing, null when
          * nothing was parsed.
          */
         public String getUserNick() {
         return userNick;
         }

        /**
         * 是否为新用户
         * 
         * @return
         */
        public boolean isNewUser() {
            // Taken from new_user; false when that field is missing or nothing was parsed.
            return newUser;
        }

        /**
         * The fields have no initializers, so values assigned while the super constructor runs are
         * not reset afterwards. Adding an initializer would overwrite anything set from there.
         */
        public DepositResponse(JSONObject data) {
            super(data);
        }

        @Override
        protected String getTopResponseTitle() {
            // This key names the top-level object of the deposit query response.
            return "ralvatix_deposit_get_response";
        }

        @Override
        protected boolean isHasResonseTitle() {
            return true;
        }

        @Override
        protected void parseBzBean(JSONObject data) {
            // Every field is read from the nested user_coin_deposit object. When that object is
            // missing, no field is set and availability is not marked.
            JSONObject jobj = data.optJSONObject("user_coin_deposit");
            if (jobj != null) {
                deposit = jobj.optInt("deposit");
                credit = jobj.optInt("credit");
                creditLimit = jobj.optInt("credit_limit");
                creditPeriod = jobj.optString("credit_period");
                // Only a non-empty credit_period is reformatted through
                // CommonUtils.parseDateString; a missing one stays the empty string that optString
                // returns.
                if (!TextUtils.isEmpty(creditPeriod)) {
                    creditPeriod = CommonUtils.parseDateString(creditPeriod);
                }
                expired = jobj.optBoolean("is_expired");
                newUser = jobj.optBoolean("new_user");
                // enable_pay defaults to true, so a response without it still allows payment; the
                // other booleans default to false.
                enablePay = jobj.optBoolean("enable_pay", true);
                userStrId = jobj.optString("user_str_id");
                userNick = jobj.optString("user_nick");
                // optDouble yields NaN when price is missing or not numeric.
                price = jobj.optDouble("price");
                setIsAvailable(true);
            }
        }

        @Override
        public boolean isBzSuccess() {
            // Success requires both a user id and a nickname. Deposit amounts play no part, so a
            // zero balance still counts as success.
            return !TextUtils.isEmpty(userStrId)
                    && !TextUtils.isEmpty(userNick);
        }

        @Override
        public String getBzErrCode() {

            return null;
        }

        @Override
        public String getBzErrMsg() {

            return null;
        }
    }

    /**
     * @BodayName: com.taobao.de.bd.tbservice-> RalvatixResponses.java
     * @ClassDescription: 支付状态返回值
     */
    public static class ChargeResultResponse extends RalvatixRspBase {
        /** 充值结果 */
        String result;

        ChargeResultResponse(JSONObject data) {
            super(data);
        }

        @Override
        protected String getTopResponseTitle() {
            // This key names the top-level object of the charge result response.
            return "ralvatix_chargeresult_get_response";
        }

        @Override
        protected boolean isHasResonseTitle() {
            return true;
        }

        @Override
        protected void parseBzBean(JSONObject data) {
            // Unlike the other beans, result is read directly from the data object rather than a
            // nested one. Any non-null data marks the response available, even when result is
            // empty.
            if (data != null) {
                result = data.optString("result");
                if (!TextUtils.isEmpty(result)) {
                    // Lowercasing lets ChargeVerifyResultTask match values such as "SUCCESS" or
                    // "Fail" against its lowercase literals.
                    result = result.toLowerCase();
                }
                setIsAvailable(true);
            }
        }

        @Override
        public boolean isBzSuccess() {
            // Any non-empty result counts as business success, including "fail"; callers check the
            // value itself.
            return !TextUtils.isEmpty(result) ? true : false;
        }

        @Override
        public String getBzErrCode() {
            return null;
        }

        @Override
        public String getBzErrMsg() {
            return null;
        }
    }

    /**
     * @BodayName: com.taobao.de.bd.tbservice-> RalvatixResponses.java
     * @ClassDescription: 充值支付前准备返回值
     */
    public static class ChargeToConsumeResponse extends RalvatixRspBase {
        /** 跳转指向的地址 */
        String redirectUrl;
        /** 支付宝的订单号 */
        String alipayOrderId;
        /** 淘宝的订单号 */
        String tbOrderId;
        /** 调用支付宝插件的支付信息 */
        String payInfo;

        ChargeToConsumeResponse(JSONObject data) {
            super(data);
        }

        @Override
        protected String getTopResponseTitle() {
            return "ralvatix_charge_chargetoconsume_response";
        }

        @Override
        protected boolean isHasResonseTitle() {
            return true;
        }

        @Override
        protected void parseBzBean(JSONObject data) {
            // The order fields come from the nested coin_charge_order object. Without it nothing
            // is set, and availability stays unmarked.
            JSONObject jobj = data.optJSONObject("coin_charge_order");
            if (jobj != null) {
                redirectUrl = jobj.optString("redirect_url");
                tbOrderId = jobj.optString("tb_order_id");
                alipayOrderId = jobj.optString("alipay_order_id");
                // This payInfo string is what ConsumeSubmitCallback passes to
                // MiniLauncher.startForResult.
                payInfo = jobj.optString("pay_info");
                setIsAvailable(true);
            }
        }

        @Override
        public boolean isBzSuccess() {
            // Success depends on payInfo alone; an empty pay_info fails even when the order ids
            // are present.
            return !TextUtils.isEmpty(payInfo) ? true : false;
        }

        @Override
        public String getBzErrCode() {
            return null;
        }

        @Override
        public String getBzErrMsg() {
            return null;
        }
    }

    /**
     * @BodayName: com.taobao.de.bd.tbservice-> RalvatixResponses.java
     * @ClassDescription: 消费结果返回值
     */
    public static class ConsumeResultResponse extends RalvatixRspBase {
        /** 消费的结果 */
        String result;
        /** 消费的金额 */
        int amount;
        /** 消费的信用包数量 */
        int creditAmount;
        /** 信用包到期时间 */
        String creditPeriod;

        ConsumeResultResponse(JSONObject data) {
            super(data);
        }

        @Override
        protected String getTopResponseTitle() {
            return "ralvatix_consumeresult_get_response";
        }

        @Override
        protected boolean isHasResonseTitle() {
            return true;
        }

        @Override
        protected void parseBzBean(JSONObject data) {
            // Parsed from coin_consume_order, the same nested key that ConsumeEnableResponse
            // reads.
            JSONObject jobj = data.optJSONObject("coin_consume_order");
            if (jobj != null) {
                result = jobj.optString("result");
                if (!TextUtils.isEmpty(result)) {
                    result = result.toLowerCase();
                }
                amount = jobj.optInt("amount");
                // credit_amount is given an explicit default of 0, which matches optInt's own
                // default.
                creditAmount = jobj.optInt("credit_amount", 0);
                creditPeriod = jobj.optString("credit_period");
                if (!TextUtils.isEmpty(creditPeriod)) {
                    creditPeriod = CommonUtils.parseDateString(creditPeriod);
                }
                setIsAvailable(true);
            }
        }

        @Override
        public boolean isBzSuccess() {
            // After lowercasing, both "success" and "unknown" count as success. For example,
            // "UNKNOWN" passes, while "fail" or an empty result does not.
            return (!TextUtils.isEmpty(result) && (result.equals("success") || result
                    .equals("unknown"))) ? true : false;
        }

        @Override
        public String getBzErrCode() {
            return null;
        }

        @Override
        public String getBzErrMsg() {
            return null;
        }
    }

    /**
     * Has the same fields and parsing as ConsumeResultResponse under a different top-level key;
     * only the order of reads inside parseBzBean differs.
     */
    static class ConsumeEnableResponse extends RalvatixRspBase {
        /** 消费的结果 */
        String result;
        /** 消费的金额 */
        int amount;
        /** 消费的信用包数量 */
        int creditAmount;
        /** 信用包到期时间 */
        String creditPeriod;

        ConsumeEnableResponse(JSONObject data) {
            super(data);
        }

        @Override
        protected String getTopResponseTitle() {
            return "ralvatix_consume_enable_response";
        }

        @Override
        protected boolean isHasResonseTitle() {
            return true;
        }

        @Override
        protected void parseBzBean(JSONObject data) {
            JSONObject jobj = data.optJSONObject("coin_consume_order");
            if (jobj != null) {
                amount = jobj.optInt("amount");
                creditAmount = jobj.optInt("credit_amount", 0);
                creditPeriod = jobj.optString("credit_period");
                if (!TextUtils.isEmpty(creditPeriod)) {
                    creditPeriod = CommonUtils.parseDateString(creditPeriod);
                }
                result = jobj.optString("result");
                if (!TextUtils.isEmpty(result)) {
                    result = result.toLowerCase();
                }
                setIsAvailable(true);
            }
        }

        @Override
        public boolean isBzSuccess() {
            // Uses the same rule as ConsumeResultResponse: a lowercased "success" or "unknown".
            return (!TextUtils.isEmpty(result) && (result.equals("success") || result
                    .equals("unknown"))) ? true : false;
        }

        @Override
        public String getBzErrCode() {
            return null;
        }

        @Override
        public String getBzErrMsg() {
            return null;
        }

    }

    /**
     * Charge-side counterpart of ChargeToConsumeResponse, with identical fields and parsing and a
     * different top-level key. ChargeGoToPayCallback reads tbOrderId and payInfo from it.
     */
    public static class ChargeEnableResponse extends RalvatixRspBase {
        /** 跳转指向的地址 */
        String redirectUrl;
        /** 支付宝的订单号 */
        String alipayOrderId;
        /** 淘宝的订单号 */
        String tbOrderId;
        /** 调用支付宝插件的支付信息 */
        String payInfo;

        ChargeEnableResponse(JSONObject data) {
            super(data);
        }

        @Override
        protected String getTopResponseTitle() {
            return "ralvatix_charge_enable_response";
        }

        @Override
        protected boolean isHasResonseTitle() {
            return true;
        }

        @Override
        protected void parseBzBean(JSONObject data) {
            JSONObject jobj = data.optJSONObject("coin_charge_order");
            if (jobj != null) {
                redirectUrl = jobj.optString("redirect_url");
                // This tbOrderId is copied to the charge activity's orderId before payment starts.
                tbOrderId = jobj.optString("tb_order_id");
                alipayOrderId = jobj.optString("alipay_order_id");
                payInfo = jobj.optString("pay_info");
                setIsAvailable(true);
            }
        }

        @Override
        public boolean isBzSuccess() {
            // As in ChargeToConsumeResponse, only a non-empty pay_info counts as success.
            return !TextUtils.isEmpty(payInfo) ? true : false;
        }

        @Override
        public String getBzErrCode() {
            return null;
        }

        @Override
        public String getBzErrMsg() {
            return null;
        }
    }
}
