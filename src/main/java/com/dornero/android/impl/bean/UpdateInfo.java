package com.dornero.android.impl.bean;

/**
 * The server's update answer ("version/checkupdate"): where the new build is, and whether it must
 * be installed.
 */
public class UpdateInfo {
	public String url;
	public String version;
	public String description;
	public boolean is_force;
	public boolean is_install;
}
