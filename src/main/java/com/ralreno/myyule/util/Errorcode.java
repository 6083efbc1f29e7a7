/*
 * Builds one JSON object that maps error codes, stored as string keys, to Chinese message texts.
 * It nests that object under the key "errorcode" and passes the serialised text to Log.d with the
 * tag "com.myyule.android". Nothing is returned or kept, and each call rebuilds the table from
 * scratch.
 */
package com.ralreno.myyule.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 状态码
 * 
 */
public class Errorcode {
	/**
	 * Codes are grouped by their leading digits, with blank lines between most groups, and
	 * negative codes cover general failures.
	 */
	public static void printErrorcode() {
		JSONObject json_all = new JSONObject();
		JSONObject json_res = new JSONObject();
		try {
			json_res.put("-1", "系统异常");
			json_res.put("-2", "版本号为空");

			json_res.put("10001", "登录名为空");
			json_res.put("10002", "密码为空");
			json_res.put("10003", "来源为空");
			json_res.put("10004", "登录名不存在");
			json_res.put("10005", "用户被禁止登录");
			json_res.put("10006", "用户密码错误");
			
			json_res.put("11000", "已收藏该资源");
			json_res.put("11001", "资源不存在或非正常资源");
			json_res.put("11002", "resId为空");
			json_res.put("11003", "resType为空或不匹配");
			json_res.put("11200", "获取关注列表为空");
			json_res.put("11201", "userId为空");
			
			json_res.put("11300", "获取粉丝为空");
			json_res.put("11301", "userId为空");
			
			json_res.put("11600", "用户不存在");
			json_res.put("11601", "传入gender参数不是0或1");
			
			json_res.put("11700", "图片太大");
			json_res.put("11701", "Inputstream为空");

			json_res.put("14000", "发起关注用户不存在");
			json_res.put("14001", "已关注");
			json_res.put("14002", "被关注用户不存在");
			json_res.put("14003", "分组ID不存在");
			json_res.put("14004", "useriId为空");

			json_res.put("15000", "没有关注关系");
			json_res.put("15001", "未关注该用户");
			json_res.put("16000", "获取关注列表为空");
			json_res.put("17000", "获取粉丝为空");
			json_res.put("18001", "旧密码不匹配");
			json_res.put("18002", "旧密码为空");
			json_res.put("18003", "新密码为空");
			json_res.put("19002", "验证码不存在");
			json_res.put("19003", "验证码已过期");
			json_res.put("19004", "绑定用户不存在");
			json_res.put("19005", "手机已绑定");
			json_res.put("19006", "验证码或手机不匹配");
			json_res.put("19007", "验证码不能为空");

			json_res.put("20001", "Token为空");
			json_res.put("20002", "Token错误");
			json_res.put("20003", "没有对应的用户");
			json_res.put("20005", "歌单id错误");
			
			json_res.put("21001", "歌单名不能为空");
			json_res.put("21002", "歌单名不能超过12个字符");
			json_res.put("21003", "歌单id不能为空");
			json_res.put("21004", "用户不匹配");
			json_res.put("21006", "增加歌曲到歌单错误");
			json_res.put("21007", "歌曲id不能空");
			json_res.put("21008", "歌单id不存在");
			
			json_res.put("30001", "歌曲不存在");
			json_res.put("30002", "歌曲状态不正确(被删除)");
			json_res.put("30003", "获取用户歌曲列表为空");
			// Putting a key a second time keeps the later value; both values are equal here, so
			// the table does not change.
			json_res.put("30003", "获取用户歌曲列表为空");
			json_res.put("30004", "关键字不能为空");
			json_res.put("31001", "before_time和after_time不能同时传入");
			json_res.put("31100", "获取为空");
			json_res.put("31102", "resType为空或不匹配");
			json_res.put("31401", "专辑ID不能为空");
			json_res.put("35001", "获取用户收藏失败");
			json_res.put("36001", "添加出错（资源已存在）");
			// This reuses key 36001, and put replaces the earlier entry, so the logged table shows
			// only this message for 36001.
			json_res.put("36001", "资源不存在、非正常资源");
			json_res.put("40001", "专辑不存在");
			json_res.put("40002", "专辑状态不正常");
			json_res.put("40003", "专辑Id不能为空");
			json_res.put("40004", "参数flag错误，只能为0或1");
			json_res.put("42000", "查询数发专辑失败");
			json_res.put("42001", "before_time,after_time不能同时传入参数");
			json_res.put("44000", "获取用户专辑失败");
			json_res.put("51000", "获取艺人列表失败 为空");

			// The logged text therefore has the form {"errorcode":{...}}.
			json_all.put("errorcode", json_res);
			Log.d("com.myyule.android", json_all.toString());

		} catch (JSONException e) {
			// If a put throws, the log call is skipped and only the stack trace is printed.
			e.printStackTrace();
		}

	}
}
