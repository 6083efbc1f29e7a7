package com.ralreno.onloc.common.util;

import com.google.gson.Gson;

/**
 * 报文与对象的转换：请求的 Map（可含实体，按字段输出）转为 JSON 文本，应答文本转为 Map/ArrayList
 * 结构（对象为 Map，数组为 ArrayList，文字为 String）。
 */
public class JsonCore {

	public static String bean2Json(Object bean) {
		return new Gson().toJson(bean);
	}

	public static Object getObject(String json) {
		return new Gson().fromJson(json, Object.class);
	}
}
