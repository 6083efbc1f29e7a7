package com.ralreno.oncon.update.http;

import java.io.InputStream;

/**
 * 请求包：<message version=".."><id/><type/><action/>...</message>，子类加内容并解析应答。
 */
public abstract class HttpParams {

	private static int _id = 0;

	protected XmlNode params = new XmlNode("message");

	protected void setId() {
		params.addChild(new XmlNode("id", String.format("%06d", _id++)));
	}

	protected void setType(String type) {
		params.addChild(new XmlNode("type", type));
	}

	protected void setAction(String action) {
		params.addChild(new XmlNode("action", action));
	}

	/** 解析应答流。 */
	public abstract void response(InputStream in);

	/** 解析结果。 */
	public abstract Object getResult();

	@Override
	public String toString() {
		return params.toString();
	}
}
