package com.ralreno.oncon.update.http;

import java.io.InputStream;

/**
 * 升级检测的 HTTP 通道：向 host POST 请求包（text/xml）。
 */
public interface HttpApi {

	/** 发送请求，返回应答全文；失败为 null。 */
	String getString(String params);

	void setHost(String url);

	void setTimeOut(int timeout);

	/** 发送请求，返回应答流；失败为 null。 */
	InputStream getInputStream(String params);
}
