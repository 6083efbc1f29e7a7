package com.ralreno.onloc.common.util;

import com.alibaba.fastjson.JSON;

/**
 * 报文与对象的转换：请求的 Map（可含实体，按其 getter 输出）转为 JSON 文本，应答文本转为
 * Map/List 结构（对象为 Map，数组为 List）。
 */
public class JsonCore {

	public static String bean2Json(Object bean) {
		return JSON.toJSONString(bean);
	}

	public static Object getObject(String json) {
		return JSON.parse(json);
	}
}
