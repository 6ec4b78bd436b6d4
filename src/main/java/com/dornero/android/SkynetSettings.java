package com.dornero.android;

/**
 * What the game gives Skynet.initialize: its Ledou consumer key and secret, and the channel
 * parameters it passes through.
 */
public class SkynetSettings {
	private final String ledou_consumer_key;
	private final String ledou_consumer_secret;
	private String params;

	public SkynetSettings(String consumerKey, String consumerSecret) {
		ledou_consumer_key = consumerKey;
		ledou_consumer_secret = consumerSecret;
	}

	public String getLedou_consumer_key() {
		return ledou_consumer_key;
	}

	public String getLedou_consumer_secret() {
		return ledou_consumer_secret;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
