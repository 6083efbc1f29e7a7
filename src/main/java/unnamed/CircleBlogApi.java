/*
 * Builds signed JSON requests for a friend-circle service and turns the replies into ApiResult
 * objects. The four calls share a link with friends, fetch the user's own posts grouped by
 * relative date, fetch the school-scope posts as a flat list, and publish a post. Each call
 * compares a string in ApiVersion to pick a request format. The newer formats go through the
 * inherited sendSignedJson with OnconApiClient.baseUrl, a method name and a version. The 1.0 share
 * path signs and posts its body itself, and the 1.0 blog paths hand off to FeedApi. Replies are
 * read through nested response, result and object keys, and caught errors are printed or logged,
 * so the caller gets an ApiResult holding whatever was parsed before the failure.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 朋友圈博客API类
 */

public class CircleBlogApi extends ApiClient5 {

	/**
	 * Only forwards the context to ApiClient5; the methods below use the inherited appContext for
	 * FeedApi, NetworkHelper, metadata lookup and relative-date formatting.
	 */
	public CircleBlogApi(Context appContext) {
		super(appContext);
	}

	/**
	 * Returns an ApiResult whose code is the server's result string. Its data is set only when
	 * result is "0" and object is non-empty, and then holds a one-element array with object as
	 * text. A shareVersion of "1.0" selects a self-signed POST to /feed/share2Friends2.json, which
	 * sends neither mode nor companyDatas. Any other value sends a version 2.0 body through
	 * sendSignedJson. Null text arguments become empty strings, except shareType, which is passed
	 * as given.
	 */
	public ApiResult submitShareToFriends(String phone, String iconUrl, 
								String shareContent, String content,
								String shareType, String url, 
								String location, int mode,
								HashMap<String, CompanyData> companyDatas) {

		// 分享到朋友 

		if(ApiVersion.shareVersion.equals("1.0")) {
			new ContactListenerHost(new ContactListenerHost.ApiCallback(){
				@Override
				public void callback(int id, Object result) {

				}
			});

			// The 1.0 path sends its body through SecureHttpPoster instead of sendSignedJson, so
			// it builds and signs the request itself.
			SecureHttpPoster httpPoster = new SecureHttpPoster();
			new NetworkHelper(appContext);
			new ApiClient5(appContext);
			
			// apiResult starts empty and is filled only as far as the reply parses.
			ApiResult	apiResult = new ApiResult();

			try {

				// The map holds the same fields as the JSON body and exists so signMd5 can compute
				// sign over them with the private key string. Sign is added to the map only after
				// it is computed, so it covers the eleven fields above it and not itself.
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jsonObjRecv = new JSONObject();//建立JSON对象

				map.put("source", "android");
				map.put("version", "1.0");
				map.put("phone", phone == null ? "" : phone);
				map.put("icon", iconUrl == null ? "" : iconUrl);
				map.put("shareContent", shareContent == null ? "" : shareContent);
				map.put("myContent", content == null ? "" : content);
				map.put("shareType", shareType);
				map.put("link", url == null ? "" : url);
				map.put("location", location == null ? "" : location);
				map.put("isSign", "true");
				map.put("publicKey", "YOUR_SHARE_PUBLIC_KEY");
				String sign = PushHelper.signMd5(map, "YOUR_SHARE_PRIVATE_KEY");
				map.put("sign", sign);

				// The body repeats the map's keys and values one for one, plus sign. A field
				// changed in only one of the two places would leave sign computed over data that
				// differs from what is sent.
				jsonObjRecv.put("source", "android");
				jsonObjRecv.put("version", "1.0");
				jsonObjRecv.put("phone", phone == null ? "" : phone);
				jsonObjRecv.put("icon", iconUrl == null ? "" : iconUrl);
				jsonObjRecv.put("shareContent", shareContent == null ? "" : shareContent);
				jsonObjRecv.put("myContent", content == null ? "" : content);
				jsonObjRecv.put("shareType", shareType);
				jsonObjRecv.put("link", url == null ? "" : url);
				jsonObjRecv.put("location", location == null ? "" : location);
				jsonObjRecv.put("isSign", "true");
				jsonObjRecv.put("publicKey", "YOUR_SHARE_PUBLIC_KEY");
				jsonObjRecv.put("sign", sign);
				
				// getBytes uses the platform default charset, which is UTF-8 on Android and
				// matches the charset named in the content type passed to post.
				String testStr = jsonObjRecv.toString();
				
	            // The URL is AppConstants.serverUrl with the share path appended, and 30000 is
	            // passed as the third argument of post.
	            String response = httpPoster.post(
	            		AppConstants.serverUrl + "/feed/share2Friends2.json",
	                   testStr.getBytes(), 30000, "text/plain;charset=UTF-8");

	            // TextUtils.isEmpty is true for null as well as "", so a missing reply leaves
	            // apiResult with its default code and no data.
	            if (!TextUtils.isEmpty(response)) {
	            	JSONObject jsonObjSend = BaseStringUtils.parseJsonObject(response);
	                
	                // isNull is true both for an absent key and for a JSON null, so either case
	                // skips all further parsing.
	                if (!jsonObjSend.isNull("response")) {
	                	
	                	JSONObject recvJSONObject = BaseStringUtils.getJsonObject(jsonObjSend, "response");
	   
                    	if (!recvJSONObject.isNull("result")) {
                    		
                    		// The code is stored for any result value, success or failure; only
                    		// "0" goes on to read object.
                    		apiResult.code = recvJSONObject.getString("result");

                            if ("0".equals(recvJSONObject.getString("result"))) {
                                if (!recvJSONObject.isNull("object")) {
                                    // getString turns non-string values into text, so a numeric
                                    // object such as 123 still yields the data "123".
                                    if (!TextUtils.isEmpty(recvJSONObject.getString("object"))) {
                                    	
                                    	apiResult.setData(new Object[]{recvJSONObject.getString("object")});
                                    }
                                }
                            }
                    	}
	                }
	            }
	        } catch (Exception e) {
	        	// Every exception, network errors from post included, is printed and swallowed,
	        	// and the partly filled apiResult is returned.
	        	e.printStackTrace();
	        }

			return apiResult;
		}
		else {
			// The 2.0 request adds authorityBlog and companylist to the same share fields and
			// leaves signing to sendSignedJson.
			ApiResult result = new ApiResult();

			try {
				
				JSONObject jsonObjSend = new JSONObject();
				// 设置保存JSON键值对的JSON对象
				jsonObjSend.put("source", "android");
				jsonObjSend.put("version", "2.0");
				jsonObjSend.put("phone", phone == null ? "" : phone);
				jsonObjSend.put("icon", iconUrl == null ? "" : iconUrl);
				jsonObjSend.put("shareContent", shareContent == null ? ""
						: shareContent);// 原始内容
				jsonObjSend.put("myContent", content == null ? "" : content);// 添加内容
				jsonObjSend.put("shareType", shareType);// 类型
				jsonObjSend.put("link", url == null ? "" : url);
				jsonObjSend.put("location", location == null ? "" : location);// 地址
				// mode is sent as decimal text, for example 2 becomes "2".
				jsonObjSend.put("authorityBlog", String.valueOf(mode));
				
				// Each non-null CompanyData adds its enterCode to the array. The array is then
				// serialized, so companylist carries text such as ["a","b"] instead of a nested
				// array, and a null or empty map sends "".
				if(companyDatas != null && companyDatas.size() > 0){//公司圈
					JSONArray array = new JSONArray();
					String enterCode;
					CompanyData companyData;
					// Iteration follows HashMap key order, which is unspecified, so the order of
					// codes in companylist can differ between calls with the same map.
					for(Object key : companyDatas.keySet()){
						companyData = companyDatas.get(key.toString());
						if(companyData != null){
							enterCode = companyData.enterCode;
							array.put(enterCode);
						}
					}
					jsonObjSend.put("companylist", array.toString());
				}
				else{
					jsonObjSend.put("companylist", "");
				}

				// sendSignedJson receives the base URL, the method name circle_share_user_blog,
				// version 2.0 and the body, and its return is read below as the raw reply text.
				String circle_share_user_blog = sendSignedJson(OnconApiClient.baseUrl,"circle_share_user_blog", "2.0",jsonObjSend);

				if (!TextUtils.isEmpty(circle_share_user_blog )) {

					JSONObject jsonObjRecv = BaseStringUtils.parseJsonObject(circle_share_user_blog );

					if (!jsonObjRecv.isNull("response")) {

						JSONObject recvJSONObject = BaseStringUtils.getJsonObject(jsonObjRecv, "response");

						if (!recvJSONObject.isNull("result")) {
							
							result.code = recvJSONObject.getString("result");

							// 成功
							if ("0".equals(recvJSONObject.getString("result"))) {

								if (!recvJSONObject.isNull("object")) {

									if (!TextUtils
											.isEmpty(recvJSONObject.getString("object"))) {

										// This is the same success rule as the 1.0 path: data is a
										// one-element array, and only when object is present and
										// non-empty.
										result.setData(new Object[]{recvJSONObject
												.getString("object")});
									}
								}
							}
						}

					}

				}

			} catch (JSONException e) {
				// Both handlers only print, so result keeps any code set before the failure.
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
	}

	// 得到自己发布的博客列表，按日期分组
	public ApiResult getMyBlog(String phone, String pageNo,
			String readTime, int pageSize) {
		// When blogVersion is "1.0", the whole call is handed to FeedApi.getFeedList with an empty
		// callback, and its ApiResult is returned as is.
		if(ApiVersion.blogVersion.equals("1.0")) {
			FeedApi api = new FeedApi(appContext, new ContactListenerHost.ApiCallback() {
				@Override
				public void callback(int id, Object result) {

				}
			});

			return api.getFeedList(phone, pageNo, readTime, pageSize);
		}

		// Otherwise a get_user_blog request with version 4.0 and scope my is sent as
		// circle_get_user_blog. On result "0", posts are grouped by the label formatRelativeDate
		// gives their createTime. Each group is sorted, the groups are sorted, and the groups are
		// wrapped in a BlogListResult set as the data.
		ApiResult result = new ApiResult();
		
		try {
			
			JSONObject jsonObjSend = new JSONObject();
			// 设置保存JSON键值对的JSON对象
			jsonObjSend.put("id", generateRequestId());
			jsonObjSend.put("action", "request");
			jsonObjSend.put("source", "android");
			jsonObjSend.put("type", "get_user_blog");
			jsonObjSend.put("version", "4.0");
			jsonObjSend.put("phone", phone);
			// myphone comes from the account's bound number in AccountData, independent of the
			// phone argument, so the two can differ.
			jsonObjSend.put("myphone", AccountData.getInstance()
					.getBindphonenumber());
			jsonObjSend.put("pageNo", pageNo);
			// pageSize is sent as text, for example 20 becomes "20"; pageNo and readTime are
			// passed through as given, and a null one is dropped from the body by JSONObject.put.
			jsonObjSend.put("pageSize", String.valueOf(pageSize));
			jsonObjSend.put("readTime", readTime);

			// These conditions test string literals, so scope and resType are always added, while
			// sort and tag, whose literals are empty, never are.
			if(!TextUtils.isEmpty("my")) {
				jsonObjSend.put("scope", "my");
			}
				
			if(!TextUtils.isEmpty("blog")) {
				jsonObjSend.put("resType", "blog");
			}
				
			if(!TextUtils.isEmpty("")) {
				jsonObjSend.put("sort", "");
			}
				
			if(!TextUtils.isEmpty("")) {
				jsonObjSend.put("tag", "");
			}

			jsonObjSend.put("appId", GeneralUtils.getMetaDataString(appContext, "friendcircle.appid"));

			String circle_get_user_blog = sendSignedJson(OnconApiClient.baseUrl,"circle_get_user_blog", "4.0",jsonObjSend);

			if (!BaseStringUtils.isEmpty(circle_get_user_blog )) {
				
				JSONObject jsonObjRecv = BaseStringUtils.parseJsonObject(circle_get_user_blog );

				// The extra comparison also skips a response that arrives as the string "null",
				// which isNull alone would let through.
				if (!jsonObjRecv.isNull("response") && !"null".equalsIgnoreCase(jsonObjRecv.getString("response"))) {

					JSONObject recvJSONObject = BaseStringUtils.getJsonObject(jsonObjRecv, "response");

					if (!recvJSONObject.isNull("result")&& !"null".equalsIgnoreCase(recvJSONObject.getString("result"))) {

						if ("0".equals(recvJSONObject.getString("result"))) {
							
							// The code is set to "0" before the items are parsed. An empty result
							// array, or a parse failure caught below, therefore still returns "0"
							// with no data.
							result.code = "0";

							// getString throws JSONException when object is absent; the first
							// handler below catches it, leaving code "0" and no data.
							if (!recvJSONObject.getString("object").equalsIgnoreCase("null")) {

								JSONObject jsonObject = BaseStringUtils.getJsonObject(recvJSONObject, "object");
								if (!jsonObject.getString("result").equalsIgnoreCase("null")) {
									
									JSONArray jsonArray = BaseStringUtils.getJsonArray(jsonObject, "result");

									// 如果返回值结果集有效
									if (jsonArray != null && jsonArray.length() > 0) {

										BlogListResult blogListResult = new BlogListResult();
										
										// LinkedHashMap keeps the date labels in the order each
										// first appears in the reply, until the group sort below
										// reorders them.
										LinkedHashMap<String, ArrayList<BlogItem>> blogMap = new LinkedHashMap<String, ArrayList<BlogItem>>();
										ArrayList<BlogDateGroup> groupList = new ArrayList<BlogDateGroup>();
										
										for (int i = 0; i < jsonArray.length(); i++) {

											BlogItem blogItem = new BlogItem();

											JSONObject itemJSON = jsonArray.getJSONObject(i);

											// Every scalar field follows one rule: an absent or
											// JSON-null key gives "", anything else gives its text
											// form.
											blogItem.id = itemJSON.isNull("id") ? "": itemJSON.getString("id");
											blogItem.resId = itemJSON.isNull("resId") ? "" : itemJSON.getString("resId");
											blogItem.resType = itemJSON.isNull("resType") ? "": itemJSON.getString("resType");
											blogItem.title = itemJSON.isNull("title") ? "": itemJSON.getString("title");
											blogItem.userId = itemJSON.isNull("userId") ? "": itemJSON.getString("userId");
											blogItem.nickName = itemJSON.isNull("nickName") ? "": itemJSON.getString("nickName");
											blogItem.source = itemJSON.isNull("source") ? "" : itemJSON.getString("source");
											blogItem.mobile = itemJSON.isNull("mobile") ? "" : itemJSON.getString("mobile");
											blogItem.createTime = itemJSON.isNull("createTime") ? "": itemJSON.getString("createTime");
											// the post's detail screen, opened from the space, shows content
											blogItem.content = blogItem.detail = itemJSON.isNull("detail") ? "": itemJSON.getString("detail");
											blogItem.likeNum = itemJSON.isNull("likeNum") ? "" : itemJSON.getString("likeNum");
											
											if(!itemJSON.isNull("singer")) {
												itemJSON.getString("singer");
											}
											if(!itemJSON.isNull("commentNum")) {
												itemJSON.getString("commentNum");
											}
											if(!itemJSON.isNull("location")) {
												itemJSON.getString("location");
											}
											
											blogItem.link = itemJSON.isNull("link") ? "" : itemJSON.getString("link");
											blogItem.icon = itemJSON.isNull("icon") ? "" : itemJSON.getString("icon");
											blogItem.shareContent = itemJSON.isNull("shareContent") ? "" : itemJSON.getString("shareContent");
											if(!itemJSON.isNull("shareType")) {
												itemJSON.getString("shareType");
											}
											blogItem.postType = itemJSON.isNull("postType") ? "" : itemJSON.getString("postType");
											blogItem.type = itemJSON.isNull("type") ? "" : itemJSON.getString("type");
											if(!itemJSON.isNull("tag")) {
												itemJSON.getString("tag");
											}
											blogItem.videos = itemJSON.isNull("videos") ? "" : itemJSON.getString("videos");
											if(!itemJSON.isNull("songs")) {
												itemJSON.getString("songs");
											}
											if(!itemJSON.isNull("startTime")) {
												itemJSON.getString("startTime");
											}
											if(!itemJSON.isNull("endTime")) {
												itemJSON.getString("endTime");
											}
											
											
											// A nested locationDetail becomes a
											// UI_ActivityLocationInfo with the same four keys,
											// each absent inner key giving "". A missing or "null"
											// locationDetail leaves the item's field as the
											// constructor set it.
											if(!itemJSON.isNull("locationDetail") && !"null".equalsIgnoreCase(itemJSON.getString("locationDetail"))) {
												JSONObject locationJSON = BaseStringUtils.getJsonObject(itemJSON, "locationDetail");
												if(locationJSON != null) {
													UI_ActivityLocationInfo locationDetail = new UI_ActivityLocationInfo();

													locationDetail.longitude = locationJSON.isNull("longitude")? "" : locationJSON.getString("longitude");
													locationDetail.latitude = locationJSON.isNull("latitude")? "" : locationJSON.getString("latitude");
													locationDetail.locationContent = locationJSON.isNull("locationContent")? "" : locationJSON.getString("locationContent");
													locationDetail.locationImg = locationJSON.isNull("locationImg")? "" : locationJSON.getString("locationImg");

													blogItem.locationDetail = locationDetail;
												}
											}
											
											// Each photoList element becomes a PhotoItem holding
											// small, mid and src. An empty array leaves photos as
											// constructed instead of assigning an empty list.
											if(!itemJSON.isNull("photoList") && !"null".equalsIgnoreCase(itemJSON.getString("photoList"))) {
												JSONArray photoArray = BaseStringUtils.getJsonArray(itemJSON, "photoList");
												
												if(photoArray != null && photoArray.length() > 0) {
													
													ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
													for(int j=0;j <photoArray.length(); j++ ) {
														
														JSONObject photoJSON = photoArray.getJSONObject(j);
														PhotoItem photo = new PhotoItem();
														photo.small = photoJSON.isNull("small") ? "" : photoJSON.getString("small");
														photo.mid = photoJSON.isNull("mid") ? "" : photoJSON.getString("mid");
														photo.src = photoJSON.isNull("src") ? "" : photoJSON.getString("src");
														photos.add(photo);
													}
													blogItem.photos = photos;
												}
											}
											
											// Comments are stored as DeviceInfoData objects, and
											// only id, type, content, mobile, createTime and
											// toMobile are copied into them.
											if(!itemJSON.isNull("commentList") && !"null".equalsIgnoreCase(itemJSON.getString("commentList"))) {
												JSONArray commentArray = BaseStringUtils.getJsonArray(itemJSON, "commentList");
												
												if(commentArray != null && commentArray.length() > 0) {
													
													ArrayList<DeviceInfoData> comments = new ArrayList<DeviceInfoData>();
													for(int j = 0; j < commentArray.length(); j++ ) {
														
														JSONObject commentJSON = commentArray.getJSONObject(j);
														DeviceInfoData commentItem = new DeviceInfoData();
														commentItem.id = commentJSON.isNull("id") ? "" : commentJSON.getString("id");
														commentItem.type = commentJSON.isNull("type") ? "" : commentJSON.getString("type");
														commentItem.content = commentJSON.isNull("content") ? "" : commentJSON.getString("content");
														if(!commentJSON.isNull("source")) {
															commentJSON.getString("source");
														}
														if(!commentJSON.isNull("userId")) {
															commentJSON.getString("userId");
														}
														commentItem.mobile = commentJSON.isNull("mobile") ? "" : commentJSON.getString("mobile");
														if(!commentJSON.isNull("commentTopicEntity")) {
															commentJSON.getString("commentTopicEntity");
														}
														commentItem.createTime = commentJSON.isNull("createTime") ? "" : commentJSON.getString("createTime");
														if(!commentJSON.isNull("resId")) {
															commentJSON.getString("resId");
														}
														if(!commentJSON.isNull("resUserId")) {
															commentJSON.getString("resUserId");
														}
														if(!commentJSON.isNull("topicId")) {
															commentJSON.getString("topicId");
														}
														if(!commentJSON.isNull("toUserId")) {
															commentJSON.getString("toUserId");
														}
														if(!commentJSON.isNull("resType")) {
															commentJSON.getString("resType");
														}
														if(!commentJSON.isNull("parentId")) {
															commentJSON.getString("parentId");
														}
														if(!commentJSON.isNull("dynamicType")) {
															commentJSON.getString("dynamicType");
														}
														if(!commentJSON.isNull("feedId")) {
															commentJSON.getString("feedId");
														}
														commentItem.toMobile = commentJSON.isNull("toMobile") ? "" : commentJSON.getString("toMobile");

														comments.add(commentItem);
													}
													blogItem.comments = comments;
												}
											}
											
											// Each liker becomes a LikeUserItem with id, userId,
											// feedId, nickname, createTime and phone, in reply
											// order.
											if(!itemJSON.isNull("feedLikeUserList") && !"null".equalsIgnoreCase(itemJSON.getString("feedLikeUserList"))) {
												JSONArray likeUserList = BaseStringUtils.getJsonArray(itemJSON, "feedLikeUserList");
												
												if(likeUserList != null && likeUserList.length() > 0) {
													
													ArrayList<LikeUserItem> likeUsers = new ArrayList<LikeUserItem>();
													for(int j=0;j < likeUserList.length(); j++ ) {
														
														JSONObject likeUserJSON = likeUserList.getJSONObject(j);
														LikeUserItem likeUser = new LikeUserItem();
														likeUser.id = likeUserJSON.isNull("id") ? "" : likeUserJSON.getString("id");
														likeUser.userId = likeUserJSON.isNull("userId") ? "" : likeUserJSON.getString("userId");
														likeUser.feedId = likeUserJSON.isNull("feedId") ? "" : likeUserJSON.getString("feedId");
														likeUser.nickname = likeUserJSON.isNull("nickname") ? "" : likeUserJSON.getString("nickname");
														likeUser.createTime = likeUserJSON.isNull("createTime") ? "" : likeUserJSON.getString("createTime");	
														likeUser.phone = likeUserJSON.isNull("phone") ? "" : likeUserJSON.getString("phone");	
														
														likeUsers.add(likeUser);
													}
													blogItem.likeUsers = likeUsers;
												}
											}

											
											
								  			// createTime must parse as a long here. A missing one
								  			// is held as "", and it raises NumberFormatException
								  			// like any other non-numeric value. The handler below
								  			// catches that, and the result keeps code "0" with no
								  			// data.
								  			String timeDesc = PushHelper.formatRelativeDate(appContext, Long.parseLong(blogItem.createTime));
											
											// The relative-date text, not the timestamp, is the
											// key. Two posts whose times formatRelativeDate
											// renders as the same text share one list, in the
											// order they came.
											if (blogMap.containsKey(timeDesc)) {//blogDate存在，存入相同日期集合中	
												ArrayList<BlogItem> items = blogMap.get(timeDesc);
												items.add(blogItem);
												
											} else {
												//不存在，创建一个列表存放日期相关的记录，并且把集合存入
												ArrayList<BlogItem> items = new ArrayList<BlogItem>();
												items.add(blogItem);
												blogMap.put(timeDesc, items);
											}
										}
										
										// Each group's list is sorted with BlogTimeComparator
										// before the group is built, and the group's createTime is
										// then taken from the first item of that sorted list.
										if(blogMap.size() > 0) {
										    //遍历所有日期分组
										    for (String key : blogMap.keySet()) {
											       String timeDesc = key.toString();
											       ArrayList<BlogItem> items = blogMap.get(timeDesc);
											       Collections.sort(items, new BlogTimeComparator());
											       if (items != null && items.size()>0){
											    	   BlogDateGroup group = new BlogDateGroup();
											    	   group.createTime = items.get(0).createTime;
											    	   group.timeDesc = timeDesc;
											    	   group.items = items;
											    	   groupList.add(group);
											       }
											    }
										}
										
										// BlogGroupComparator then reorders the groups, replacing
										// the first-seen order kept by blogMap.
										Collections.sort(groupList, new BlogGroupComparator());
										blogListResult.list = groupList;
									
										result.setData(blogListResult);

									}
								}

							}
							
						} else {// 失败
							// A non-"0" result is stored as the code, and no data is set.
							result.code = recvJSONObject.getString("result");
						}
					}

				}

			}

		} catch (JSONException e) {
			// JSONException and the NumberFormatException above are caught here. Other runtime
			// exceptions reach the caller.
			e.printStackTrace();
			// The error goes to Log under AppConstants.defaultError as well as to the printed
			// stack trace.
			Log.e(AppConstants.defaultError, e.toString());

		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.e(AppConstants.defaultError, e.toString());

		} 

		return result;
	}

	// 得到校友博客列表
	public ApiResult getSchoolBlog(String phone, String pageNo,
			 String readTime, int pageSize) {

		// When blogVersion is "1.0", the call is handed to FeedApi.getBlogList, whereas getMyBlog
		// uses getFeedList.
		if(ApiVersion.blogVersion.equals("1.0")) {
			FeedApi api = new FeedApi(appContext, new ContactListenerHost.ApiCallback() {
				@Override
				public void callback(int id, Object result) {

				}
			});

			return api.getBlogList(phone, pageNo, readTime, pageSize);
		}

		// The request matches getMyBlog except for scope school. The reply becomes a flat item
		// list in reply order, without date grouping or sorting.
		ApiResult result = new ApiResult();

		try {
			JSONObject jsonObjSend = new JSONObject();
			// 设置保存JSON键值对的JSON对象
			jsonObjSend.put("id", generateRequestId());
			jsonObjSend.put("action", "request");
			jsonObjSend.put("source", "android");
			jsonObjSend.put("type", "get_user_blog");
			jsonObjSend.put("version", "4.0");
			jsonObjSend.put("phone", phone);
			jsonObjSend.put("myphone", AccountData.getInstance()
					.getBindphonenumber());
			jsonObjSend.put("pageNo", pageNo);
			jsonObjSend.put("pageSize", String.valueOf(pageSize));
			jsonObjSend.put("readTime", readTime);

			if(!TextUtils.isEmpty("school")) {
				jsonObjSend.put("scope", "school");
			}
				
			if(!TextUtils.isEmpty("blog")) {
				jsonObjSend.put("resType", "blog");
			}
				
			if(!TextUtils.isEmpty("")) {
				jsonObjSend.put("sort", "");
			}
				
			if(!TextUtils.isEmpty("")) {
				jsonObjSend.put("tag", "");
			}
			
			jsonObjSend.put("appId", GeneralUtils.getMetaDataString(appContext, "friendcircle.appid"));

			
			String response = sendSignedJson(OnconApiClient.baseUrl,
					"circle_get_user_blog", "4.0", jsonObjSend);

			if (!BaseStringUtils.isEmpty(response)) {

				JSONObject jsonObjRecv = BaseStringUtils.parseJsonObject(response);

				if (!jsonObjRecv.isNull("response") && !"null".equalsIgnoreCase(jsonObjRecv.getString("response"))) {

					JSONObject recvJSONObject = BaseStringUtils.getJsonObject(jsonObjRecv, "response");

					if (!recvJSONObject.isNull("result") && !"null".equalsIgnoreCase(recvJSONObject.getString("result"))) {

						// 成功
						if ("0".equals(recvJSONObject.getString("result"))) {

							// The code is set to "0" before the items are parsed, so an empty
							// array or a caught JSONException still returns "0" with no data.
							result.setCode("0");

							if (!recvJSONObject.getString("object").equalsIgnoreCase("null")) {

								JSONObject jsonObject = BaseStringUtils.getJsonObject(recvJSONObject, "object");
								if (!jsonObject.getString("result").equalsIgnoreCase("null")) {

									JSONArray jsonArray = BaseStringUtils.getJsonArray(jsonObject, "result");

									// 如果返回值结果集有效
									if (jsonArray != null && jsonArray.length() > 0) {

										BlogListResult blogListResult = new BlogListResult();
										ArrayList<BlogItem> items = new ArrayList<BlogItem>();

										for (int i = 0; i < jsonArray.length(); i++) {

											BlogItem blogItem = new BlogItem();

											JSONObject itemJSON = jsonArray.getJSONObject(i);

											blogItem.id = itemJSON.isNull("id") ? "": itemJSON.getString("id");
											blogItem.resId = itemJSON.isNull("resId") ? "" : itemJSON.getString("resId");
											blogItem.resType = itemJSON.isNull("resType") ? "": itemJSON.getString("resType");
											blogItem.title = itemJSON.isNull("title") ? "": itemJSON.getString("title");
											blogItem.userId = itemJSON.isNull("userId") ? "": itemJSON.getString("userId");
											blogItem.nickName = itemJSON.isNull("nickName") ? "": itemJSON.getString("nickName");
											blogItem.source = itemJSON.isNull("source") ? "" : itemJSON.getString("source");
											blogItem.mobile = itemJSON.isNull("mobile") ? "" : itemJSON.getString("mobile");
											blogItem.createTime = itemJSON.isNull("createTime") ? "": itemJSON.getString("createTime");
											// the feed's rows show a share's card from shareTitle (the sharer's words), shareIcon, shareUrl and feedType "2"
											blogItem.shareTitle = blogItem.detail = itemJSON.isNull("detail") ? "": itemJSON.getString("detail");
											blogItem.likeNum = itemJSON.isNull("likeNum") ? "" : itemJSON.getString("likeNum");
											
											if(!itemJSON.isNull("singer")) {
												itemJSON.getString("singer");
											}
											if(!itemJSON.isNull("commentNum")) {
												itemJSON.getString("commentNum");
											}
											if(!itemJSON.isNull("location")) {
												itemJSON.getString("location");
											}
											
											// Chained assignments write one value into two item
											// fields: shareTitle with detail, shareUrl with link,
											// shareIcon with icon, and feedType with postType. One
											// reply key therefore fills both fields of each pair.
											blogItem.shareUrl = blogItem.link = itemJSON.isNull("link") ? "" : itemJSON.getString("link");
											blogItem.shareIcon = blogItem.icon = itemJSON.isNull("icon") ? "" : itemJSON.getString("icon");
											blogItem.shareContent = itemJSON.isNull("shareContent") ? "" : itemJSON.getString("shareContent");
											if(!itemJSON.isNull("shareType")) {
												itemJSON.getString("shareType");
											}
											blogItem.feedType = blogItem.postType = itemJSON.isNull("postType") ? "" : itemJSON.getString("postType");
											blogItem.type = itemJSON.isNull("type") ? "" : itemJSON.getString("type");
											if(!itemJSON.isNull("tag")) {
												itemJSON.getString("tag");
											}
											blogItem.videos = itemJSON.isNull("videos") ? "" : itemJSON.getString("videos");
											if(!itemJSON.isNull("songs")) {
												itemJSON.getString("songs");
											}
											if(!itemJSON.isNull("startTime")) {
												itemJSON.getString("startTime");
											}
											if(!itemJSON.isNull("endTime")) {
												itemJSON.getString("endTime");
											}
											
											
											if(!itemJSON.isNull("locationDetail") && !"null".equalsIgnoreCase(itemJSON.getString("locationDetail"))) {
												JSONObject locationJSON = BaseStringUtils.getJsonObject(itemJSON, "locationDetail");
												if(locationJSON != null) {
													UI_ActivityLocationInfo locationDetail = new UI_ActivityLocationInfo();

													locationDetail.longitude = locationJSON.isNull("longitude")? "" : locationJSON.getString("longitude");
													locationDetail.latitude = locationJSON.isNull("latitude")? "" : locationJSON.getString("latitude");
													locationDetail.locationContent = locationJSON.isNull("locationContent")? "" : locationJSON.getString("locationContent");
													locationDetail.locationImg = locationJSON.isNull("locationImg")? "" : locationJSON.getString("locationImg");

													blogItem.locationDetail = locationDetail;
												}
											}
											
											if(!itemJSON.isNull("photoList") && !"null".equalsIgnoreCase(itemJSON.getString("photoList"))) {
												JSONArray photoArray = BaseStringUtils.getJsonArray(itemJSON, "photoList");
												
												if(photoArray != null && photoArray.length() > 0) {
													
													ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
													for(int j=0;j <photoArray.length(); j++ ) {
														
														JSONObject photoJSON = photoArray.getJSONObject(j);
														PhotoItem photo = new PhotoItem();
														photo.small = photoJSON.isNull("small") ? "" : photoJSON.getString("small");
														photo.mid = photoJSON.isNull("mid") ? "" : photoJSON.getString("mid");
														photo.src = photoJSON.isNull("src") ? "" : photoJSON.getString("src");
														photos.add(photo);
													}
													blogItem.photos = photos;
												}
											}
											
											if(!itemJSON.isNull("commentList") && !"null".equalsIgnoreCase(itemJSON.getString("commentList"))) {
												JSONArray commentArray = BaseStringUtils.getJsonArray(itemJSON, "commentList");
												
												if(commentArray != null && commentArray.length() > 0) {
													
													ArrayList<DeviceInfoData> comments = new ArrayList<DeviceInfoData>();
													for(int j = 0; j < commentArray.length(); j++ ) {
														
														JSONObject commentJSON = commentArray.getJSONObject(j);
														DeviceInfoData commentItem = new DeviceInfoData();
														commentItem.id = commentJSON.isNull("id") ? "" : commentJSON.getString("id");
														commentItem.type = commentJSON.isNull("type") ? "" : commentJSON.getString("type");
														commentItem.content = commentJSON.isNull("content") ? "" : commentJSON.getString("content");
														if(!commentJSON.isNull("source")) {
															commentJSON.getString("source");
														}
														if(!commentJSON.isNull("userId")) {
															commentJSON.getString("userId");
														}
														commentItem.mobile = commentJSON.isNull("mobile") ? "" : commentJSON.getString("mobile");
														if(!commentJSON.isNull("commentTopicEntity")) {
															commentJSON.getString("commentTopicEntity");
														}
														commentItem.createTime = commentJSON.isNull("createTime") ? "" : commentJSON.getString("createTime");
														if(!commentJSON.isNull("resId")) {
															commentJSON.getString("resId");
														}
														if(!commentJSON.isNull("resUserId")) {
															commentJSON.getString("resUserId");
														}
														if(!commentJSON.isNull("topicId")) {
															commentJSON.getString("topicId");
														}
														if(!commentJSON.isNull("toUserId")) {
															commentJSON.getString("toUserId");
														}
														if(!commentJSON.isNull("resType")) {
															commentJSON.getString("resType");
														}
														if(!commentJSON.isNull("parentId")) {
															commentJSON.getString("parentId");
														}
														if(!commentJSON.isNull("dynamicType")) {
															commentJSON.getString("dynamicType");
														}
														if(!commentJSON.isNull("feedId")) {
															commentJSON.getString("feedId");
														}
														// replyMobile and toMobile receive the same toMobile
														// value, "" when it is absent.
														commentItem.replyMobile = commentItem.toMobile = commentJSON.isNull("toMobile") ? "" : commentJSON.getString("toMobile");

														comments.add(commentItem);
													}
													blogItem.comments = comments;
												}
											}
											
											if(!itemJSON.isNull("feedLikeUserList") && !"null".equalsIgnoreCase(itemJSON.getString("feedLikeUserList"))) {
												JSONArray likeUserList = BaseStringUtils.getJsonArray(itemJSON, "feedLikeUserList");
												
												if(likeUserList != null && likeUserList.length() > 0) {
													
													ArrayList<LikeUserItem> likeUsers = new ArrayList<LikeUserItem>();
													for(int j=0;j < likeUserList.length(); j++ ) {
														
														JSONObject likeUserJSON = likeUserList.getJSONObject(j);
														LikeUserItem likeUser = new LikeUserItem();
														likeUser.id = likeUserJSON.isNull("id") ? "" : likeUserJSON.getString("id");
														likeUser.userId = likeUserJSON.isNull("userId") ? "" : likeUserJSON.getString("userId");
														likeUser.feedId = likeUserJSON.isNull("feedId") ? "" : likeUserJSON.getString("feedId");
														likeUser.nickname = likeUserJSON.isNull("nickname") ? "" : likeUserJSON.getString("nickname");
														likeUser.createTime = likeUserJSON.isNull("createTime") ? "" : likeUserJSON.getString("createTime");	
														// mobile and phone of each liker both get the
														// reply's phone value.
														likeUser.mobile = likeUser.phone = likeUserJSON.isNull("phone") ? "" : likeUserJSON.getString("phone");	
														
														likeUsers.add(likeUser);
													}
													// likes and likeUsers refer to the same list object,
													// so adding to or removing from one is seen through
													// the other.
													blogItem.likes = blogItem.likeUsers = likeUsers;
												}
											}

											// No date is derived here, so a createTime that is not
											// numeric causes no error in this method, unlike
											// getMyBlog.
											items.add(blogItem);
										}

										// setItems stores the flat list, while getMyBlog fills
										// list with date groups, so callers read different shapes
										// from the two calls.
										blogListResult.setItems(items);
										result.setData(blogListResult);

									}
								}
							}

						} else {// 失败
							result.setCode(recvJSONObject.getString("result"));
						}
					}
				}

			}

		} catch (JSONException e) {
			// Only JSONException is caught here; other runtime exceptions reach the caller.
			e.printStackTrace();
			Log.e(AppConstants.defaultError, e.toString());

		} 

		return result;
	}

	// 发布动态
	public ApiResult submitPublish(String mobile,String content,String streams,String videos,int mode,String resType,String clubId,
			HashMap<String, CompanyData> companyDatas,UI_ActivityLocationInfo locationDetail ) {
		
		// A publishVersion of "2.0" sends put_user_blog version 2.0 and reads back only the result
		// code, without videos or locationDetail. Any other value sends circle_put_user_blog
		// version 3.0 with optional streams, videos and location, and reads status and feedId from
		// the top level of the reply.
		if (ApiVersion.publishVersion.equals("2.0")) 
		{
			ApiResult result = new ApiResult();

			try {
				
				JSONObject jsonObj = new JSONObject();
				// 设置保存JSON键值对的JSON对象
				try{
					jsonObj.put("source", "android");
					jsonObj.put("version", "2.0");
					// JSONObject.put with a null value removes the key, so a null mobile, content,
					// streams or resType is left out of the body.
					jsonObj.put("phone", mobile);
					jsonObj.put("content", content);
					jsonObj.put("streams", streams);
					jsonObj.put("type", resType);
					
					// A null clubId is sent as "" so the key is always present.
					jsonObj.put("clubId", clubId==null?"":clubId);
					
					jsonObj.put("authorityBlog", String.valueOf(mode));
				}
				catch(Exception e){
					Log.e(AppConstants.defaultError, e.getMessage(), e);
				}

				// Company codes are gathered as in submitShareToFriends, into a serialized array
				// string or "" when the map is null or empty.
				if(companyDatas != null && companyDatas.size() > 0){//公司圈
					JSONArray array = new JSONArray();
					String enterCode;
					CompanyData companyData;
					for(Object key : companyDatas.keySet()){
						companyData = companyDatas.get(key.toString());
						if(companyData != null){
							enterCode = companyData.enterCode;
							array.put(enterCode);
						}
					}
					jsonObj.put("companylist", array.toString());
				}
				else{
					jsonObj.put("companylist", "");
				}

				// This path uses the method name put_user_blog without the circle_ prefix that the
				// 3.0 path uses.
				String put_user_blog = sendSignedJson(OnconApiClient.baseUrl,"put_user_blog", "2.0",jsonObj);

				if (!TextUtils.isEmpty(put_user_blog )) 
				{
					JSONObject jsonObjRecv = BaseStringUtils.parseJsonObject(put_user_blog );

					if (!jsonObjRecv.isNull("response")) {

						JSONObject recvJSONObject = BaseStringUtils.getJsonObject(jsonObjRecv, "response");

						if (!recvJSONObject.isNull("result")) {
							
							// Only the code is read; this path never sets data, so no feed id
							// comes back.
							result.code = recvJSONObject.getString("result");
						}

					}

				}

			} catch (JSONException e) {
				// Only JSONException is caught here; other runtime exceptions reach the caller.
				e.printStackTrace();

			} 

			return result;
		}
		else {
			// The 3.0 request adds an id and action, an empty title and, when present, videos and
			// a nested location.
			ApiResult result = new ApiResult();

			try {
				JSONObject jsonObj = new JSONObject();
				try{
					jsonObj.put("id", generateRequestId());
					jsonObj.put("action", "request");
					jsonObj.put("source", "android");
					jsonObj.put("version", "3.0");
					jsonObj.put("type", "put_user_blog");
					jsonObj.put("phone", mobile);
					jsonObj.put("title", "");
					// 设置保存JSON键值对的JSON对象
					jsonObj.put("content", content);
					// streams and videos are added only when non-empty, whereas the 2.0 path puts
					// streams whenever it is not null.
					if(!TextUtils.isEmpty(streams)) {
						jsonObj.put("streams", streams);
					}
					jsonObj.put("resType", resType);
					
					jsonObj.put("clubId", clubId==null?"":clubId);
					
					jsonObj.put("authorityBlog", String.valueOf(mode));

					if(!TextUtils.isEmpty(videos)) {
						jsonObj.put("videos", videos);
					}
					// locationDetail is nested as an object with the same four keys that getMyBlog
					// and getSchoolBlog read back from each post.
					if(locationDetail != null) {
						JSONObject locationJSON = new JSONObject();
						locationJSON.put("longitude", locationDetail.longitude);
						locationJSON.put("latitude", locationDetail.latitude);
						locationJSON.put("locationContent", locationDetail.locationContent);
						locationJSON.put("locationImg", locationDetail.locationImg);
						jsonObj.put("locationDetail", locationJSON);
					}
				}
				catch(Exception e){
					Log.e(AppConstants.defaultError, e.getMessage(), e);
				}

				if(companyDatas != null && companyDatas.size() > 0){//公司圈
					JSONArray array = new JSONArray();
					String enterCode;
					CompanyData companyData;
					for(Object key : companyDatas.keySet()){
						companyData = companyDatas.get(key.toString());
						if(companyData != null){
							enterCode = companyData.enterCode;
							array.put(enterCode);
						}
					}
					jsonObj.put("companylist", array.toString());
				}
				else{
					jsonObj.put("companylist", "");
				}

				String put_user_blog = sendSignedJson(OnconApiClient.baseUrl,
						"circle_put_user_blog", "3.0", jsonObj);

				if (!TextUtils.isEmpty(put_user_blog )) 
				{
					JSONObject jsonObjRecv = BaseStringUtils.parseJsonObject(put_user_blog );
					// This reply is read at its top level, without the response wrapper used by
					// the other calls. status becomes the code, and feedId, when present, becomes
					// the single element of data.
					if (!jsonObjRecv.isNull("status")) {
						result.code = jsonObjRecv.getString("status");
					}
					if (!jsonObjRecv.isNull("feedId")) {
						result.setData(new Object[]{jsonObjRecv.getString("feedId")});
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();

			} 
			return result;
		}
	}

}
