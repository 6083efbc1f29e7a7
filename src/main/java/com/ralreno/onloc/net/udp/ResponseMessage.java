package com.ralreno.onloc.net.udp;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位服务器下发的通知：code 为指令串（4 位指令号后接 TLV 项，格式同
 * com.ralreno.oncon.data.ResponseMessage），content 为随通知下发的提示文字。
 */
public class ResponseMessage extends com.ralreno.oncon.data.ResponseMessage {

	public String content;

	public ResponseMessage(String code, String content) {
		super(code);
		this.content = content;
	}

	public String getCommandId() {
		return commandId;
	}

	public String getContent() {
		return content;
	}

	public List<TlvBean> getList() {
		List<TlvBean> items = new ArrayList<TlvBean>();
		for (com.ralreno.oncon.data.TlvBean b : list) {
			items.add(new TlvBean(b.tag, b.value));
		}
		return items;
	}
}
