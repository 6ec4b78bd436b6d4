/*
 * Unpacks a dash-separated consume token into account and credit fields. The String constructor
 * sends the raw token to parseBean, which maps '.' and '_' back to '+' and '/', splits the result
 * into payload, private claim and hex CRC, and checks the CRC32 of everything before the last '-'
 * in the raw token. Only if that check passes is the private claim Base64-decoded into JSON by
 * parseTokenAccessory. That method records an error code and stops when the account is not bound
 * or the claim carries errcode; otherwise it fills every amount and flag and marks the bean
 * available. The JSONObject constructor's parseBean has an empty body, so that path leaves all
 * fields at their defaults.
 */
package com.taobao.de.bd.model;

import android.text.TextUtils;
import android.util.Base64;

import com.taobao.de.bd.utils.CommonUtils;
import com.taobao.de.bd.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：获取token请求bean 类名称：com.taobao.de.bd.model.TokenBean
 */
public class TokenBean extends BaseBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private static final String CONSUME_TOKEN_TAG_TOKEN = "token";
	private static final String CONSUME_TOKEN_TAG_IS_BOUND_ALIPAY = "enable_pay";
	private static final String CONSUME_TOKEN_TAG_ERR_CODE = "errcode";
	private static final String CONSUME_TOKEN_TAG_DEPOSIT = "deposit";
	private static final String CONSUME_TOKEN_TAG_AMOUNT = "amount";
	private static final String CONSUME_TOKEN_TAG_SHORTAGE = "shortage";
	private static final String CONSUME_TOKEN_TAG_CREDIT_LIMIT = "credit_limit";
	private static final String CONSUME_TOKEN_TAG_CREDIT = "credit";
	private static final String CONSUME_TOKEN_TAG_IS_SIGNED = "is_signed";
	private static final String CONSUME_TOKEN_TAG_IS_USER_CREDIT = "is_user_credit";
	private static final String CONSUME_TOKEN_TAG_IS_APP_CREDIT = "is_app_credit";
	private static final String CONSUME_TOKEN_TAG_IS_OUT_DATE = "is_out_date";
	private static final String CONSUME_TOKEN_TAG_CREDIT_PERIOD = "credit_period";
	
	private int mBalance;// 用户余额
	private int mConsumeQuantity;// 待扣费的金额
	private int mLoan;// 用户信用额度不足时，可以透支的金额
	private int mLoanBalance;// 授权借款额度
	private int mDet;// 已使用透支额度
	/**
	 * Parsed from the third segment as base 16, e.g. "1f" becomes 31, and compared to the CRC32 of
	 * the payload.
	 */
	private long mCrc;// crc验证码,用来验证Payload的正确性
	private String mToken;// 整条token
	private String mErrCode;
	private String mDeadline;// 授权借款有效期
	/**
	 * Starts true and stays true unless the private claim sets enable_pay to false.
	 */
	private boolean mIsBoundAliPay = true;// 是否开通支付宝余额授权
	private boolean mIsSigned; // 是否签约
	private boolean mIsUserCredit;// 是否支持授权
	private boolean mIsSupportLoan; // 是否支持授权借款
	private boolean mIsLoanExpaired;// 授权借款是否过期
	
	public TokenBean(String obj) {
		this.parseBean(obj);
	}
	
	public TokenBean(JSONObject obj) {
		this.parseBean(obj);
	}
	
	/**
	 * 
	 * convert token 转换token中特殊字符（'.'还原为'+'，'_'还原为'/'），以便Base64解码
	 * 
	 * @param token
	 * @return
	 */
	private String filterToken(String token) {
		// Null and "" both map to null; parseBean only calls this after its own emptiness check,
		// so the null result never reaches split there.
		if (TextUtils.isEmpty(token))
			return null;
		return token.replace(".", "+").replace("_", "/");
	}
	
	
	
	public int getBalance() {
		return mBalance;
	}
	
    public int getConsumeQuantity() {
        return mConsumeQuantity;
    }

    public String getDeadline() {
        return mDeadline;
    }

    public int getDet() {
        return mDet;
    }
    
	public String getErrCode() {
		return mErrCode;
	}
	
    public int getLoan() {
        return mLoan;
    }
    
    public int getLoanBalance() {
        return mLoanBalance;
    }
    
    public String getToken() {
        return mToken;
    }
    
    public boolean isBoundAliPay() {
		return mIsBoundAliPay;
	}
   
    public boolean isIsLoanExpaired() {
        return mIsLoanExpaired;
    }
    
    public boolean isIsSigned() {
        return mIsSigned;
    }
   
    public boolean isIsSupportLoan() {
        return mIsSupportLoan;
    }
   
    public boolean isIsUserCredit() {
        return mIsUserCredit;
    }
    
    /**
	 * 
	 * @param token
	 * @param crc
	 * @return 是否通过crc校验
	 */
	private boolean isPassCrcVerified(String token, long crc) {
		// The CRC covers the raw token, not the filtered one: for "AAA-BBB-1f" the payload is
		// "AAA-BBB". parseBean only gets here after finding at least three segments, so
		// lastIndexOf cannot return -1.
		String payload = token.substring(0, token.lastIndexOf("-"));
		return crc==CommonUtils.crc32(payload);
	}
	
    /**
     * 解析返回的token
     * 
     * @param token
     */
    protected void parseBean(String token) {
        if(!TextUtils.isEmpty(token)){
        	// mToken keeps the raw string even when later checks reject it, so a non-null getToken
        	// does not mean the token is valid.
        	mToken=token;       	
        	String decodeString=filterToken(token);//过滤特殊字符后再解码
        	String[] splits=decodeString.split("-");
        	// split never returns null; with fewer than three segments the bean stays unavailable
        	// and every parsed field keeps its default.
        	if (splits == null || splits.length < 3) return ;
        	        	
        	String encodedPayload=splits[0];//Payload
        	String encodedPrivateclaim=splits[1];//Private claim
        	String hexCrc=splits[2];
        	// A non-hex third segment throws NumberFormatException out of the constructor.
        	mCrc=Long.valueOf(hexCrc, 16);
        	if(!TextUtils.isEmpty(encodedPayload)&&!TextUtils.isEmpty(encodedPrivateclaim)&&isPassCrcVerified(token, mCrc)) {     		
        		parseTokenAccessory(encodedPrivateclaim);
        	} else {
        		LogUtils.d("parseToken token invalid");
        	}
        }
        
    }
    
    private boolean parseTokenAccessory(String encodedPrivateclaim) {
        // Base64.DEFAULT throws IllegalArgumentException on malformed input, and the decoded bytes
        // become a String in the platform default charset.
        String privateClaimString=new String(Base64.decode(encodedPrivateclaim, Base64.DEFAULT));
        JSONObject object=null;
        
        boolean isOk=false;
        try {
            object=new JSONObject(privateClaimString);
            // isOk only says the JSON parsed; the early returns below report false even though the
            // object was read.
            isOk=true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        LogUtils.d("parseTokenAccessory json = "+(object!=null? object.toString() : null));
        
        if(object!=null) {
            mIsBoundAliPay=object.optBoolean(CONSUME_TOKEN_TAG_IS_BOUND_ALIPAY, true);
            // Checked before errcode, so an unbound account reports USER_NOT_BOUND_PAY_ACCOUNT
            // whatever errcode the claim holds.
            if(!mIsBoundAliPay) {
                mErrCode="USER_NOT_BOUND_PAY_ACCOUNT";
                return false;
            }
            
            // A missing errcode yields "", which counts as no error and lets parsing continue.
            mErrCode=object.optString(CONSUME_TOKEN_TAG_ERR_CODE);
            
            if(!TextUtils.isEmpty(mErrCode)) {
                LogUtils.d("parseTokenAccessory mErrCode = "+mErrCode);
                return false;
            }

            // Missing amount keys read as 0 and missing flags as false.
            mBalance = object.optInt(CONSUME_TOKEN_TAG_DEPOSIT);
            mConsumeQuantity = object.optInt(CONSUME_TOKEN_TAG_AMOUNT);
            mLoan = object.optInt(CONSUME_TOKEN_TAG_SHORTAGE);
            mLoanBalance = object.optInt(CONSUME_TOKEN_TAG_CREDIT_LIMIT);
            mDet = object.optInt(CONSUME_TOKEN_TAG_CREDIT);
            mIsSigned = object.optBoolean(CONSUME_TOKEN_TAG_IS_SIGNED);
            mIsUserCredit = object.optBoolean(CONSUME_TOKEN_TAG_IS_USER_CREDIT);
            mIsSupportLoan = object.optBoolean(CONSUME_TOKEN_TAG_IS_APP_CREDIT);
            mIsLoanExpaired = object.optBoolean(CONSUME_TOKEN_TAG_IS_OUT_DATE);
            mDeadline = object.optString(CONSUME_TOKEN_TAG_CREDIT_PERIOD);
            
            setIsAvailable(true);
        }
        
        return isOk;
    }
    
    /**
     * Empty body: a TokenBean built from a JSONObject keeps its default fields and is never marked
     * available here.
     */
    @Override
    protected void parseBean(JSONObject obj) {
        
    }

    public void setBalance(int balance) {
        this.mBalance = balance;
    }

    public void setConsumeQuantity(int consumeQuantity) {
        this.mConsumeQuantity = consumeQuantity;
    }

    public void setDeadline(String deadline) {
        this.mDeadline = deadline;
    }

    public void setDet(int det) {
        this.mDet = det;
    }

    public void setErrCode(String errCode) {
        this.mErrCode = errCode;
    }

    public void setIsLoanExpaired(boolean isLoanExpaired) {
        this.mIsLoanExpaired = isLoanExpaired;
    }

    public void setIsSigned(boolean isSigned) {
        this.mIsSigned = isSigned;
    }

    public void setIsSupportLoan(boolean isSupportLoan) {
        this.mIsSupportLoan = isSupportLoan;
    }

    public void setLoan(int loan) {
        this.mLoan = loan;
    }

    public void setLoanBalance(int loanBalance) {
        this.mLoanBalance = loanBalance;
    }

    public void setToken(String token) {
        this.mToken = token;
    }
}
