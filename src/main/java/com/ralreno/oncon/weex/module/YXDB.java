/*
 * Runs SQL supplied by Weex JavaScript through DbUtil on a background thread: queries through
 * executeQuerySqlForParams, other statements through executeSqlForParams. Both parse the request
 * and turn the optional parameter array into a string list. Missing appid and sql default to empty
 * strings. DbUtil's reply string is parsed as JSON and handed to JS. Any exception, including a
 * reply that is not JSON, answers {status:"0"}.
 */
package com.ralreno.oncon.weex.module;

import com.ralreno.core.util.js.DbUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseJsonArray;
import unnamed.JsonArray;
import unnamed.JsonObject;
import unnamed.PropertyException;

public class YXDB extends WXModule {

	private JsonObject genFailRes() {
		JsonObject o = new JsonObject();
		try {
			o.map.put("status", "0");
		} catch (PropertyException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	//执行查询sql语句     executeQuerySqlForParams 

	/**
	 * @param req
	 * @param jsCallback
	 */
	@JSMethod(uiThread = false)
	public void executeQuerySqlForParams(String req , JSCallback jsCallback) {
		try {
			JsonObject _req = BaseJsonArray.parse(req);
			JsonArray parameter  = null;
			if (_req.map.containsKey("parameter")){
				parameter = _req.getJsonArray("parameter");
			}

			List<String> mList = new ArrayList<String>();
			if (null != parameter){
				if (parameter.size() > 0){
					for(int i = 0;i<parameter.size();i++){
						// Bind arguments end up as strings or null. String.valueOf turns numbers
						// and booleans into text, so 5 becomes "5", while a JSON null stays null.
						mList.add(parameter.get(i) == null ? null : String.valueOf(parameter.get(i)));
					}
				}
			}

			String appid = "";
			if (_req.map.containsKey("appid")){
				appid = _req.getString("appid");
			}

			String sql = "";
			if (_req.map.containsKey("sql")){
				sql = _req.getString("sql");
			}

			// The reply object is exactly what DbUtil.query returned, after JSON parsing. This
			// module adds no status field of its own.
			String cmsResponse = DbUtil.getInstance().query(mWXSDKInstance.context, appid, sql, mList);
			jsCallback.invoke(BaseJsonArray.parse(cmsResponse));
		} catch (Exception e) {
			jsCallback.invoke(genFailRes());

		}
	}

	//执行sql语句     executeSqlForParams 
	@JSMethod(uiThread = false)
	public void executeSqlForParams(String req , JSCallback jsCallback) {
		try {
			JsonObject _req = BaseJsonArray.parse(req);

			JsonArray parameter  = null;
			if (_req.map.containsKey("parameter")){
				parameter = _req.getJsonArray("parameter");
			}

			List<String> mList = new ArrayList<String>();
			if (null != parameter){
				if (parameter.size() > 0){
					for(int i = 0;i<parameter.size();i++){
						mList.add(parameter.get(i) == null ? null : String.valueOf(parameter.get(i)));
					}
				}
			}

			String appid = "";
			if (_req.map.containsKey("appid")){
				appid = _req.getString("appid");
			}

			String sql = "";
			if (_req.map.containsKey("sql")){
				sql = _req.getString("sql");
			}

			// Same flow as the query method, but the statement goes through DbUtil.execSQL, and
			// its reply string is passed back after parsing.
			String cmsResponse = DbUtil.getInstance().execSQL(mWXSDKInstance.context, appid, sql, mList);
			jsCallback.invoke(BaseJsonArray.parse(cmsResponse));
		} catch (Exception e) {
			jsCallback.invoke(genFailRes());

		}
	}
}
