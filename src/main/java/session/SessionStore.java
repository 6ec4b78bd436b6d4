package session;

import android.text.TextUtils;

import com.taobao.de.bd.auth.TokenStorage;
import com.taobao.de.bd.tbservice.RalvatixResponses;

/**
 * The signed-in user's session: nick, last deposit reply and last credit reply. clear() ends the
 * session; the last nick stays stored so statistics can name the account on the next start.
 */
public class SessionStore {

	private static String userNick;

	private static RalvatixResponses.DepositResponse deposit;

	private static RalvatixResponses.DepositResponse credit;

	public static synchronized void saveUserNick(String nick) {
		userNick = nick;
		if (!TextUtils.isEmpty(nick)) {
			TokenStorage.storeValue("l_u_n", nick);
		}
	}

	/**
	 * The nick saved at sign-in, else the one the last usable deposit reply named.
	 */
	public static synchronized String getUserNick() {
		if (TextUtils.isEmpty(userNick) && deposit != null && deposit.isAvailable()) {
			return deposit.getUserNick();
		}
		return userNick;
	}

	public static String getLastUserNick() {
		return TokenStorage.getStoredValue("l_u_n");
	}

	public static synchronized void saveDeposit(RalvatixResponses.DepositResponse response) {
		deposit = response;
	}

	/**
	 * The last deposit reply of this session, or null.
	 */
	public static synchronized RalvatixResponses.DepositResponse getDeposit() {
		return deposit;
	}

	public static synchronized void saveCredit(RalvatixResponses.DepositResponse response) {
		credit = response;
	}

	/**
	 * Ends the session; the last nick is kept.
	 */
	public static synchronized void clear() {
		userNick = null;
		deposit = null;
		credit = null;
	}
}
