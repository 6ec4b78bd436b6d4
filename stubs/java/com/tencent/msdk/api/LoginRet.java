package com.tencent.msdk.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the QQ/WeChat sign-in platform's sign-in answer (not available): the account, its
 * pay fields and its tokens.
 */
public class LoginRet extends CallbackRet {
	public String open_id = "";
	public String user_id = "";
	public String pf = "";
	public String pf_key = "";
	public List<TokenRet> token = new ArrayList<TokenRet>();

	/** The value of the token of this type, "" when there is none. */
	public String getTokenByType(int type) {
		for (TokenRet t : token) {
			if (t.type == type) {
				return t.value;
			}
		}
		return "";
	}
}
