/*
 * Gives Weex JavaScript a per-user item cache with five bridge methods: save, delete, paged list
 * by status, lookup by id, and id listing. Each method parses its JSON request with
 * BaseJsonArray.parse and opens a new CacheDataHelper for the current AccountData username.
 * Deletes and queries are scoped by the app package name and the request's fncode. Replies go
 * through the JSCallback as a JsonObject with status "1", "2" when a save finds the item already
 * present, or "0" when anything throws. In a status list, an itemstatus of "0" stands for every
 * item whatever its status.
 */
package com.ralreno.oncon.weex.module;

import android.text.TextUtils;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CacheInfoData;
import com.ralreno.oncon.data.db.CacheDataHelper;
import com.ralreno.oncon.weex.WeexUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

import unnamed.BaseJsonArray;
import unnamed.JsonArray;
import unnamed.JsonObject;
import unnamed.JsonValueUtil;
import unnamed.PropertyException;

public class YXCacheData extends WXModule {

	/**
	 * Builds a fresh failure reply {status:"0"} on each call, so a caller can add fields without
	 * affecting other replies. If the put raises PropertyException it is only printed and the
	 * object is returned without a status.
	 */
	private JsonObject genFailRes() {
		JsonObject o = new JsonObject();
		try {
			o.map.put("status", "0");
		} catch (PropertyException e) {
			e.printStackTrace();
		}
		return o;
	}

	private JsonObject genSuccessRes() {
		JsonObject o = new JsonObject();
		try {
			o.map.put("status", "1");
		} catch (PropertyException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Lets save requests leave out any field: an absent key gives "" instead of an exception. A
	 * present key is read with getString.
	 */
	private String getValueByKey(JsonObject object, String key){
		if (object.map.containsKey(key)){
			return object.getString(key);
		}
		return "";
	}

	//删除缓存    deleteLCacheForParams  
	@JSMethod(uiThread = false)
	public void deleteLCacheForParams(String req , JSCallback jsCallback) {
		try {
			JsonObject _req = BaseJsonArray.parse(req);
			String fncode = _req.getString("fncode");
			JsonArray itemstatuslist = _req.getJsonArray("itemstatuslist");
			String itemid = _req.getString("itemid");
			
			CacheDataHelper cacheDataHelper = new CacheDataHelper(AccountData.getInstance().getUsername());
			//按缓存状态删除，如果是按缓存ID值删除的，则忽略 itemstatuslist 的值
			if(TextUtils.isEmpty(itemid)){
				//如果按缓存状态删除的，循环array，itemstatus为"0"表示删所有缓存
				for(int i=0;i<itemstatuslist.size();i++){
					String itemstatus = itemstatuslist.getString(i);
					// Status "0" has no single helper call here. It loads every item for the
					// package and fncode and deletes each id one by one. For example, ["0","3"]
					// deletes everything and then still runs the status "3" delete.
					if("0".equals(itemstatus)){
						for(String id : cacheDataHelper.findAllData(mWXSDKInstance.context.getPackageName(),fncode).keySet()){
							cacheDataHelper.deleteByItemId(mWXSDKInstance.context.getPackageName(), fncode, id);
						}
					}
					else{
						cacheDataHelper.deleteByItemStatus(mWXSDKInstance.context.getPackageName(),fncode,itemstatus);

					}
				}
			}
			else{
				cacheDataHelper.deleteByItemId(mWXSDKInstance.context.getPackageName(), fncode,itemid);
			}
		
			// Success is sent only after every delete has returned. An exception midway gives
			// status "0", even though earlier deletes may already have run.
			jsCallback.invoke(genSuccessRes());
		} catch (Exception e) {
			jsCallback.invoke(genFailRes());
		}
	}
	
	//缓存数据    saveLCacheitemForParams   

	@JSMethod(uiThread = false)
	/**
	 * <pre>
	 * 参数:
	 * appid
	 * fncode
	 * itemid
	 * title
	 * content
	 * attachment
	 * </pre>
	 */
	public void saveLCacheitemForParams(String req , JSCallback jsCallback) {
		try {
			WeexUtil.log(req,"saveLCacheitemForParams:req");

			JsonObject _req = BaseJsonArray.parse(req);
			String appid = getValueByKey(_req, "appid");
			String fncode = getValueByKey(_req, "fncode");
			String itemid = getValueByKey(_req, "itemid");
			String title = getValueByKey(_req, "title");
			String content = getValueByKey(_req, "content");
			String attachment = getValueByKey(_req, "attachment");

			CacheDataHelper cacheDataHelper = new CacheDataHelper(AccountData.getInstance().getUsername());
			// The existence check passes only itemid, not appid, fncode or the package name.
			CacheInfoData cacheInfoData = cacheDataHelper.findByItemId(itemid);
			// Saving never overwrites. A new item is inserted, while an existing one leaves the
			// cache untouched and answers status "2".
			if(cacheInfoData==null) {
				cacheDataHelper.addData(appid, fncode, itemid, title, content, attachment);
				jsCallback.invoke(genSuccessRes());

			}else{
				JsonObject res = new JsonObject();
				try {
					res.map.put("status", "2");
				} catch (PropertyException e) {
					e.printStackTrace();
				}

				jsCallback.invoke(res);
			}
		} catch (Exception e) {
			jsCallback.invoke(genFailRes());
		}
	}
	
	//缓存数据查询-按缓存状态查询     selectLCacheListForParams 
	@JSMethod(uiThread = false)
	public void selectLCacheListForParams(String req , JSCallback jsCallback) {
		try {
			WeexUtil.log(req,"selectLCacheListForParams:req");
			JsonObject res = new JsonObject();
			JsonObject _req = BaseJsonArray.parse(req);
			String fncode = _req.getString("fncode");
			JsonArray itemstatuslist = _req.getJsonArray("itemstatuslist");
			// itemseq arrives 1-based and becomes a 0-based offset. itemseq 1 gives offset 0, and
			// itemseq 11 with itemnum 10 gives offset 10, the second page of ten.
			int itemseq = JsonValueUtil.toInteger(_req.map.get("itemseq")).intValue() - 1; // 从1开始
			int itemnum =  JsonValueUtil.toInteger(_req.map.get("itemnum"));

			CacheDataHelper cacheDataHelper = new CacheDataHelper(AccountData.getInstance().getUsername());
			//按缓存状态查询，循环array，itemstatus为"0"表示查询所有缓存
			JsonArray itemlist = new JsonArray();
			// Each listed status runs its own paged query with the same offset and limit. Two
			// statuses with itemnum 10 can therefore return up to 20 items, and an item matched by
			// both "0" and another status is added once per query.
			for(int i=0;i<itemstatuslist.size();i++){
				String itemstatus = itemstatuslist.getString(i);

				HashMap<String,CacheInfoData> mMap = null;
				if("0".equals(itemstatus)){
					mMap = cacheDataHelper.findAllDataByLimit(mWXSDKInstance.context.getPackageName(),fncode, itemseq, itemnum);
				}
				else{
					mMap = cacheDataHelper.findAllDataByLimit(mWXSDKInstance.context.getPackageName(),fncode, itemstatus, itemseq, itemnum);
				}

				// Items within one status follow HashMap key order, which Java does not define, so
				// they need not keep the helper's query order.
				for(String itemid:mMap.keySet()){
					CacheInfoData cacheInfoData = mMap.get(itemid);
					if (null == cacheInfoData){
						continue;
					}
					JsonObject o_itemlist = new JsonObject();
					String o_itemid = cacheInfoData.itemid;
					o_itemlist.map.put("itemid",o_itemid);
					String o_content = cacheInfoData.content;
					o_itemlist.map.put("content",o_content);
					String o_attachment = cacheInfoData.attachment;
					o_itemlist.map.put("attachment",o_attachment);
					String o_itemstatus = cacheInfoData.status;
					o_itemlist.map.put("itemstatus",o_itemstatus);
					itemlist.list.add(o_itemlist);
				}

			}


			res.map.put("status","1");
			// itemnum in the reply is the number of items actually returned, not the requested
			// page size.
			Integer o_itemnum = itemlist.size();
			res.map.put("itemnum",o_itemnum);
			res.map.put("itemlist",itemlist);
			jsCallback.invoke(res);
		} catch (Exception e) {
			jsCallback.invoke(genFailRes());
		}
	}
	
	
	//缓存数据查询-按缓存ID值查询    selectLCachedefForParams

	/**
	 * @param req
	 * @param jsCallback
	 */
	@JSMethod(uiThread = false)
	public void selectLCachedefForParams(String req , JSCallback jsCallback) {
		try {
			JsonObject _req = BaseJsonArray.parse(req);
			String fncode = _req.getString("fncode");
			JsonArray itemidlist = _req.getJsonArray("itemidlist");

			JsonArray itemlist = new JsonArray();
			CacheDataHelper cacheDataHelper =  new CacheDataHelper(AccountData.getInstance().getUsername());
			// Loads every item for the package and fncode once and picks the requested ids out of
			// that map. Unknown ids are skipped, so the reply follows itemidlist's order but may
			// be shorter.
			HashMap<String,CacheInfoData> mMap = cacheDataHelper.findAllData(mWXSDKInstance.context.getPackageName(),fncode);

			for(int i=0;i<itemidlist.size();i++){
				// The cast needs each element to be a String. Any other element type throws, and
				// the whole call answers status "0".
				String itemid = (String) itemidlist.get(i);
				CacheInfoData cacheInfoData = mMap.get(itemid);

				if (null == cacheInfoData){
					continue;
				}

				JsonObject o_itemlist = new JsonObject();
				String o_itemid = cacheInfoData.itemid;
				o_itemlist.map.put("itemid",o_itemid);
				String o_content = cacheInfoData.content;
				o_itemlist.map.put("content",o_content);
				String o_attachment = cacheInfoData.attachment;
				o_itemlist.map.put("attachment",o_attachment);
				String o_itemstatus = cacheInfoData.status;
				o_itemlist.map.put("itemstatus",o_itemstatus);
				itemlist.list.add(o_itemlist);


			}


			JsonObject res = new JsonObject();
			res.map.put("status","1");
			res.map.put("itemlist",itemlist);
			jsCallback.invoke(res);
			

		} catch (Exception e) {
			jsCallback.invoke(genFailRes());
		}
	}
	
	//遍历缓存    selectLCacheindexForParams  
	@JSMethod(uiThread = false)
	public void selectLCacheindexForParams(String req , JSCallback jsCallback) {
		try {
			JsonObject _req = BaseJsonArray.parse(req);
			String fncode = _req.getString("fncode");
			JsonArray itemstatuslist = _req.getJsonArray("itemstatuslist");



			CacheDataHelper cacheDataHelper = new CacheDataHelper(AccountData.getInstance().getUsername());
			// Reassigned for each status, and only its keys are used.
			HashMap<String,CacheInfoData> mMap = null;

			JsonArray itemlist = new JsonArray();
			// Collects ids only, appending each status's ids in turn. An id matched by "0" and by
			// another listed status appears twice, and empty ids are dropped.
			for(int i=0;i<itemstatuslist.size();i++){
				String itemstatus = itemstatuslist.getString(i);
				if("0".equals(itemstatus)){
					mMap = cacheDataHelper.findAllData(mWXSDKInstance.context.getPackageName(),fncode);
				}
				else{
					mMap = cacheDataHelper.findAllData(mWXSDKInstance.context.getPackageName(),fncode, itemstatus);
				}
				for(String itemid:mMap.keySet()){
					if(TextUtils.isEmpty(itemid)) continue;
					itemlist.add(itemid);
				}

			}



			JsonObject res = new JsonObject();
			res.map.put("status", "1");
			res.map.put("itemlist", itemlist);
			jsCallback.invoke(res);
			
		} catch (Exception e) {
			jsCallback.invoke(genFailRes());
		}
	}
	
}
