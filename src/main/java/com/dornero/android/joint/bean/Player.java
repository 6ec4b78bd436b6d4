package com.dornero.android.joint.bean;

/**
 * The game's player of a signed-in account, as the sign-in exchange answered it.
 */
public class Player {
	public String id;
	public String nick_name;
}
