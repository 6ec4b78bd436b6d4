package com.s1.lib.config;

/**
 * The server's init answer ("app/init"): whether this build is a fake one, and where the real one
 * is downloaded.
 */
public class InitConfig {
	public boolean fake;
	public String down_url;

	@Override
	public String toString() {
		return "InitConfig{fake=" + fake + ", down_url=" + down_url + "}";
	}
}
