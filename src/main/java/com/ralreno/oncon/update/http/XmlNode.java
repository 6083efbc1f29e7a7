package com.ralreno.oncon.update.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求包的 XML 节点：toString() 输出 <name attr="v">text 或子节点</name>，文本和属性值做 XML 转义。
 */
public class XmlNode {

	private String name;
	private String text;
	private Map<String, String> attribs = new LinkedHashMap<String, String>();
	private List<XmlNode> children = new ArrayList<XmlNode>();

	public XmlNode(String name) {
		this.name = name;
	}

	public XmlNode(String name, String text) {
		this.name = name;
		this.text = text;
	}

	public void setAttrib(String key, String value) {
		attribs.put(key, value);
	}

	public void addChild(XmlNode child) {
		children.add(child);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("<").append(name);
		for (Map.Entry<String, String> attrib : attribs.entrySet()) {
			sb.append(' ').append(attrib.getKey()).append("=\"").append(escape(String.valueOf(attrib.getValue()))).append('"');
		}
		sb.append('>');
		if (text != null) {
			sb.append(escape(text));
		}
		for (XmlNode child : children) {
			sb.append(child);
		}
		return sb.append("</").append(name).append('>').toString();
	}
}
