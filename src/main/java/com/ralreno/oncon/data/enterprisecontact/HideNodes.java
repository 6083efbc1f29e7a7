/*
 * Parses one JSON object into a HideNodes record of node ID, node type and owning mobile;
 * NODE_TYPE names the hiding modes, but parseFromJson keeps nodeType as the raw string.
 */
package com.ralreno.oncon.data.enterprisecontact;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.PinyinUtils;

public class HideNodes {

	/**
	 * 节点ID
	 */
	public String nodeId;

	/**
	 * 节点类型
	 */
	public String nodeType;

	/**
	 * 所属员工手机号
	 */
	public String mobile;


	public static enum NODE_TYPE {
		/**
		 * 不显示该部门
		 */
		DEPT,
		/**
		 * 不显示该员工
		 */
		EMP,
		/**
		 * 不显示除本人以外的该员工
		 */
		EMP_EXCEPT_ME

	}


	/**
	 * Returns null when PinyinUtils.isEmpty reports the input empty or when the JSON text fails to
	 * parse. Absent keys become empty strings: {"nodeId":"7"} gives nodeId "7", nodeType "" and
	 * mobile "".
	 */
	public static HideNodes parseFromJson(String json) {
		HideNodes hideNodes = null;
		try {
			if (PinyinUtils.isEmpty(json)) {
				return hideNodes;
			}

			JSONObject jsonObject = new JSONObject(json);
			hideNodes = new HideNodes();
			hideNodes.nodeId = jsonObject.has("nodeId") ? jsonObject.getString("nodeId") : "";
			hideNodes.nodeType = jsonObject.has("nodeType") ? jsonObject.getString("nodeType") : "";
			hideNodes.mobile = jsonObject.has("mobile") ? jsonObject.getString("mobile") : "";
		} catch (Exception e) {
			Log.error(AppConstants.defaultError, e.getMessage(),
					e);
		}
		return hideNodes;
	}
}
