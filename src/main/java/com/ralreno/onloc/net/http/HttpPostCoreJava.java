package com.ralreno.onloc.net.http;

/**
 * The poster of the location interfaces: the shared one, plus the GBK form post they send.
 */
public class HttpPostCoreJava extends com.ralreno.core.network.HttpPostCoreJava {

	public static final int TIMEOUT = 30 * 1000;

	/** Posts the form body (requestJson=...) and returns the reply text, "" when the post fails. */
	public String sendPost(String url, byte[] data) {
		return sendPost(url, data, TIMEOUT, false);
	}
}
