package com.dornero.android.joint.account;

import com.dornero.android.joint.bean.Player;

/**
 * Holds the account signed in through the channel; null before sign-in and after sign-out.
 */
public final class AccountManager {

	private static final AccountManager sInstance = new AccountManager();
	private Account current;

	/**
	 * A signed-in account: its session and its player.
	 */
	public static class Account {
		public String session_id;
		public Player player;
	}

	private AccountManager() {
	}

	public static AccountManager getInstance() {
		return sInstance;
	}

	public Account getCurrentAccount() {
		return current;
	}

	public void setCurrentAccount(Account account) {
		current = account;
	}
}
