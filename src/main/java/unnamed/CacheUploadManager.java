/*
 * Collects pending cache records from a per-account database, packages each record's content and
 * referenced media files into a zip, and posts it to an upload endpoint, storing the outcome as a
 * status on the record. A single lazily created instance holds the directory paths, the network
 * helper and the database helper. startUploadThread starts one background loop that calls
 * uploadPendingData at minute 0 or 30 while connected, and again whenever its sleep is
 * interrupted. For each record, uploadPendingData runs buildItemDir, writeAttachment,
 * buildZipPath, uploadFile and buildUploadUrl in that order. The two notify methods pass a record
 * to every listener registered under "LISTENER_CACHE_DATA".
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CacheInfoData;
import com.ralreno.oncon.data.db.CacheDataHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheUploadManager {

	/**
	 * Volatile so the unlocked null check in getInstance sees a fully built object; the
	 * constructor also assigns it.
	 */
	public static volatile CacheUploadManager instance;
	/**
	 * Shared by singleton creation and startUploadThread, so both kinds of check-then-create are
	 * serialized on one lock.
	 */
	public static final Object instanceLock = new Object();
	
	/**
	 * Opened with the username current when the instance is built, so records are read for that
	 * account only.
	 */
	public CacheDataHelper dbHelper;
	
	/**
	 * Static but empty until the first instance is constructed, which sets baseDir to the root
	 * path, then separator, package name, separator, "oncon", separator, and sets cacheDir to
	 * baseDir plus "cacheDir" with no trailing separator.
	 */
	public static String baseDir = "";
	public static String cacheDir = "";
	
	public NetworkHelper networkMonitor;
	
	public Thread uploadThread = null;
	
	/**
	 * Checked once at the top of each loop pass, so setting it ends the thread only after the
	 * current sleep or upload finishes.
	 */
	public volatile boolean stopped = false;
	
    public static CacheUploadManager getInstance() {
    	if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new CacheUploadManager();
				}
			}
    	}
		return instance;
	}
    
    /**
     * Needs MyApplication.instance and the account data to be ready; calling it directly also
     * replaces the shared instance, because the last line assigns it.
     */
    public CacheUploadManager(){
    	StringBuilder builder = new StringBuilder();
    	StringBuildUtils.appendRootPath(builder);
    	baseDir = builder.append(File.separator).append(MyApplication.instance.getPackageName()).append(File.separator).append("oncon").append(File.separator).toString();
    	cacheDir = StringBuildUtils.concatAll(new StringBuilder(),baseDir,"cacheDir");
    	networkMonitor=  new NetworkHelper(MyApplication.instance);
    	dbHelper=new CacheDataHelper(AccountData.getInstance().getUsername());
    	instance = this;
    }

    /**
     * Iterates a copy of the registered listeners. A listener that throws is logged and the rest
     * still run; any other failure, such as a registered object that is not a CacheInfoListener,
     * ends the loop and is only logged.
     */
    public static void notifyListenersChanged(CacheInfoData cacheInfoData)  {
		try {
			ArrayList<Object> list = new ArrayList<Object>();
			list.addAll(MyApplication.instance.getListeners(
					"LISTENER_CACHE_DATA"));
			for (Object obj : list) {
				CacheInfoListener listener = (CacheInfoListener) obj;
				try {
					listener.onCacheRemoved(cacheInfoData);
				} catch (Throwable t) {
					Log.logThrowable(t);
				}
			}
		} catch (Throwable throwable) {
			Log.logThrowable(throwable);
		}
	}
    
    /**
     * Same delivery rules as notifyListenersChanged, but calls onCacheAdded.
     */
    public static void notifyListenersUploaded(CacheInfoData cacheInfoData)  {
		try {
			ArrayList<Object> list = new ArrayList<Object>();
			list.addAll(MyApplication.instance.getListeners(
					"LISTENER_CACHE_DATA"));
			for (Object obj : list) {
				CacheInfoListener listener = (CacheInfoListener) obj;
				try {
					listener.onCacheAdded(cacheInfoData);
				} catch (Throwable t) {
					Log.logThrowable(t);
				}
			}
		} catch (Throwable throwable) {
			Log.logThrowable(throwable);
		}
	}
    
    /**
     * Checks without the lock, then again under it, so concurrent callers start at most one live
     * thread; a thread that has ended is replaced by a new one.
     */
    public void startUploadThread(){
    	Thread current = uploadThread;
    	if (current == null || current.getState() == Thread.State.TERMINATED){
			synchronized (instanceLock){
				if (uploadThread == null || uploadThread.getState() == Thread.State.TERMINATED){
		            uploadThread = new Thread(new PeriodicUploadTask());

		            uploadThread.start();
				}
			}
    	}
    }
    
    // Uploads pending data on the hour and half hour while a network is available
    public class PeriodicUploadTask implements Runnable {

		@Override
		public void run() {
			try {				
				while(!stopped) {
					int minutes = Calendar.getInstance().get(Calendar.MINUTE);
					// Example: a pass at 10:30 with any network connected uploads with postEvent
					// false; at 10:31 nothing is sent.
					if(networkMonitor.isAnyConnected() && (minutes == 0 || minutes == 30)){
							uploadPendingData(false);
			        }
			        try {
			        	Thread.sleep(60L * 1000L);
					} catch (InterruptedException e) {
						// An interrupt forces an upload with postEvent true, whatever the time or
						// network state; the loop then keeps running.
						uploadPendingData(true);
					} catch (Throwable t) {
						Log.logThrowable(t);
					}
				}
			} catch (Throwable throwable) {
				// Anything escaping the loop ends the thread; its state becomes TERMINATED, so
				// startUploadThread can start a new one.
				Log.logThrowable(throwable);
			}
		}
    	
    }
    
    /**
     * Synchronized so the timer thread and other callers never process records at the same time.
     * Each record moves to status "2", then to "3" on any failure or to "4" with the returned file
     * id on success; only the final change passes postEvent.
     */
    public final synchronized void uploadPendingData(boolean postEvent) {
    	try{
        	// Clears leftovers from earlier runs before any new item directories are made.
        	FileUtil.deleteDir(new File(cacheDir));
        	Map<String, CacheInfoData> pendingUpload = dbHelper.findAllData4Upload();
            for (Map.Entry<String, CacheInfoData> entry : pendingUpload.entrySet()) {
				CacheInfoData cacheInfoData = entry.getValue();
				cacheInfoData.status = "2";
				dbHelper.changeDataStatus(
						cacheInfoData, false);

				// Stays null whenever a step fails, including a directory that cannot be made or
				// content that cannot be written, which leads to status "3".
				String fileid = null;
				try {
				// 创建目录
				String cacheItemDir = buildItemDir(cacheInfoData.appid,
						cacheInfoData.fncode, cacheInfoData.itemid);
				if (FileUtil.makeDirs(cacheItemDir)) {
					

					// write post data
					String filename = cacheItemDir
							+ File.separator
							+ cacheInfoData.appid + "_" + cacheInfoData.fncode
							+ ".txt";
					boolean written;
					try {
						// getBytes and the later new String calls use the platform default
						// charset.
						byte[] content = cacheInfoData.content.getBytes();
						written = FileUtil.writeFile(content, filename,
								false);
					} catch (Throwable t) {
						Log.logThrowable(t);
						written = false;
					}
					if (written) {

								Object attachment = cacheInfoData.attachment;

								String json = null;
								if (attachment instanceof String) {
									json = attachment
											.toString();

								} else if (attachment instanceof InputStream) {
									// Reads one byte at a time into a 1 MiB buffer and moves it
									// into the output buffer each time it fills; a read error is
									// logged and the bytes read so far are kept.
									InputStream ins = (InputStream) attachment;
									int count = 0;
									int bytesRead;
									byte cacheBuf[] = new byte[1024 * 1024];

									ByteArrayOutputStream buffer = new ByteArrayOutputStream();
									try {
										while ((bytesRead = ins.read()) != -1) {
											if (count < 1024 * 1024) {
												cacheBuf[count++] = (byte) bytesRead;
											} else {
												buffer.write(cacheBuf, 0, count);
												count = 0;
												cacheBuf[count++] = (byte) bytesRead;
											}
										}
										if (count > 0) {

											buffer.write(cacheBuf, 0, count);

										}
									} catch (Exception e) {
										Log.e(AppConstants.defaultError,
												e.getMessage(), e);
									}
									json=new String(buffer.toByteArray());

								} else if (attachment instanceof byte[]) {
									attachment = (byte[]) attachment;
									json=new String(
											(byte[]) attachment);
								} else {
									
									// A null or other-typed attachment throws to the item's catch,
									// so this item gets status 3 and the remaining items still
									// run.
									throw new IllegalArgumentException(
											"UnKnow Type for Json");
								}
								// check file is valid Json
								try {
									// An empty string also throws to the item's catch; a parse
									// failure here is only logged.
									if (json.length() < 1) 
										throw new IllegalArgumentException("Original Data is null");

									// This pre-check only logs a parse failure; the stricter parse
									// below decides whether the item fails.
									if (json.startsWith("["))
										new JSONArray(json);
									else if (json.startsWith("{"))
										new JSONObject(json);
								} catch (JSONException e) {
									Log.e(AppConstants.defaultError,e.getMessage(), e);
								}
								JSONArray array;
								// The attachment must be a JSON array. Any other JSON throws
								// JSONException to the item's catch, which gives it status 3.
								array = new JSONArray(json);


									// write attach file
									if (array.length() > 0) {
										JSONArray temp=new JSONArray(json);
										for (int i = 0; i < temp.length(); i++) {
											// getJSONObject throws if an element is not an object,
											// which fails the whole item with status "3".
											JSONObject attach_json = temp
													.getJSONObject(i);
											String attach_type = "";
											String attach_name = "";
											if (attach_json
													.has("filepath"))
												attach_name = attach_json
														.getString("filepath");
											// Elements with no or empty "filepath" are skipped.
											// filetype "1", "2" or "3" copies the named file from
											// the photos, videos or voices folder into the item
											// directory; any other type, including a missing one,
											// copies nothing, and a failed copy does not stop the
											// item.
											if (!TextUtils
													.isEmpty(attach_name)) {
												if (attach_json
														.has("filetype"))
													attach_type = attach_json
															.getString("filetype");

												if (attach_type
														.equals("1")) {
													// image
													writeAttachment(
															1,
															attach_name,
															joinPath(
																	cacheItemDir,
																	attach_name));
												} else if (attach_type
														.equals("2")) {
													// video
													writeAttachment(
															2,
															attach_name,
															joinPath(
																	cacheItemDir,
																	attach_name));
												} else if (attach_type
														.equals("3")) {
													// voice
													writeAttachment(
															3,
															attach_name,
															joinPath(
																	cacheItemDir,
																	attach_name));
												}
											}
										}
									}
							// The zip sits next to the item directory in cacheDir, not inside it,
							// so zipping does not include the archive itself.
							String diskzip = buildZipPath(cacheItemDir);
							// compress
							GeneralUtils.zipPath(cacheItemDir, diskzip);
							// upload file
							fileid = uploadFile(cacheInfoData, diskzip);
							// Both the zip and the item directory are removed after the upload
							// attempt, whether or not it succeeded.
							FileUtil.deleteFile(diskzip);
						FileUtil.deleteDir(new File(cacheItemDir));
					}
				}
				} catch (Throwable t) {
					Log.logThrowable(t);
				}

				if (fileid == null) {
					cacheInfoData.status = "3";
					dbHelper.changeDataStatus(
							cacheInfoData, postEvent);
				} else {
					cacheInfoData.status = "4";
					cacheInfoData.uploadResult = fileid;
					dbHelper.changeDataStatus(
							cacheInfoData, postEvent);
				}
			}
    	}catch(Throwable throwable){
    		// A failure outside one item's inner try, such as the database query or a status
    		// update, stops processing of all remaining records.
    		Log.logThrowable(throwable);
    	}
		
    
    }
    
    /**
     * Maps type 1, 2 and 3 to the photos, videos and voices folders under baseDir and copies the
     * named file to toFile; any other type returns false without copying.
     */
    public final boolean writeAttachment(int type, String fileid, String toFile){
		boolean success = false;
		switch (type) {
		case 1:
			success = FileUtil.copyFile(baseDir
					+ "photos" + File.separator + fileid, toFile, true);
			break;
		case 2:
			success = FileUtil.copyFile(baseDir
					+ "videos" + File.separator + fileid, toFile, true);
			break;
		case 3:
			success = FileUtil.copyFile(baseDir
					+ "voices" + File.separator + fileid, toFile, true);
			break;
		default:
			break;
		}
		
		return success;
	}
    
    /**
     * Example: appid "a", fncode "f", itemid "7" gives cacheDir, separator, then "a_f_7_" followed
     * by the current timestamp, so repeated runs get distinct directories.
     */
    public final String buildItemDir(String appid, String fncode, String itemid) {
		// 创建目录
		return cacheDir + File.separator + appid + "_" + fncode + "_" + itemid + "_"
				+ GeneralUtils.getCurrentTimestamp();
	}
    
    public final String joinPath(String parent , String sub){
    	return StringBuildUtils.concatAll(StringBuildUtils.newBuilder(parent), File.separator , sub);
    }
    
    /**
     * Takes the last path segment with its leading separator and adds ".zip" under cacheDir; for
     * cacheDir plus separator plus "a_f_7_T" this gives cacheDir plus separator plus
     * "a_f_7_T.zip". filedir must contain a separator.
     */
    public final String buildZipPath(String filedir){
    	String zipFileName = StringBuildUtils.concatAll(new StringBuilder(),filedir.substring(filedir.lastIndexOf(File.separator)), ".zip");
    	return StringBuildUtils.concatAll(new StringBuilder(),cacheDir,zipFileName);
    }
    
    /**
     * Returns null if the zip is missing. Otherwise it sets fname and fsize first, because
     * buildUploadUrl puts the file name in the URL, then posts the raw zip bytes.
     */
    public final String uploadFile(CacheInfoData cacheInfoData, String diskzip){
		final File file = new File(diskzip);
		if (file.exists() == false)
			return null;
		cacheInfoData.fname = file.getName();
		cacheInfoData.fsize = Long.toString(file.length());
			URL httpurl = null; 
			HttpURLConnection conn = null; 

			InputStream is = null;
			OutputStream out = null;
			FileInputStream inputStream = null;
		String httpResult = null;
			try {
				String url = buildUploadUrl(cacheInfoData);
				httpurl = new URL(url);
				if (url.toLowerCase().startsWith("https")) {
					HttpsURLConnection httpsconn = null;
					httpsconn = (HttpsURLConnection) httpurl.openConnection();
					conn = httpsconn;
				} else {
					conn = (HttpURLConnection) httpurl.openConnection();
				}
				conn.setRequestProperty("Content-type", "application/json");
				conn.setRequestProperty("Accept-Encoding",
						"gzip,   deflate");
				conn.setRequestProperty(
						"Connection", "Keep-Alive");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				// Connect and read timeouts are three minutes each.
				conn.setConnectTimeout(3 * 60 * 1000);
				conn.setReadTimeout(3 * 60 * 1000);
				byte[] b = new byte[1024];
				inputStream = new FileInputStream(file);
				int n = 0;
				out = conn.getOutputStream();
				while ((n = inputStream.read(b)) != -1)
				    out.write(b, 0, n);
			    out.flush();
			    // Only status 200 is read. Any other code, or a failure while reading, leaves the
			    // result null.
			    if (conn.getResponseCode() == 200) {
						ByteArrayOutputStream bout = new ByteArrayOutputStream();
						is = conn.getInputStream();
						try {
							byte[] buffer = new byte[1024];
							int length = 0;
							while ((length = is.read(buffer)) != -1) {
								bout.write(buffer, 0, length);
							}

							byte[] responseBytes = bout.toByteArray();
							bout.close();
							String response = new String(responseBytes, "UTF-8");

							String resultStr = response.trim();
							String decodeStr = resultStr;
							// An "encryption1.0:" prefix means the rest is decrypted with
							// CryptoUtil and the AES key. An "encryption2.0:" prefix means the
							// rest is Base64-decoded and decrypted with PushHelper.rsaDecrypt and
							// the sign key. Other text is used as is.
							if (resultStr
									.startsWith("encryption1.0:")) {
								String base64Str = resultStr
										.substring("encryption1.0:"
												.length());
								decodeStr = CryptoUtil
										.decrypt(base64Str,  ApiClient5
												.getAesKey());
							} else if (resultStr
									.startsWith("encryption2.0:")) {
								String base64Str = resultStr
										.substring("encryption2.0:"
												.length());
								decodeStr = new String(
										PushHelper.rsaDecrypt(
												Base64Decoder.decode(base64Str),
											 ApiClient5.getSignKey()));
							}

							Log.logMessage("FastdfsHttp:" + decodeStr);
							String startStr = "<result>";
							String endStr = "</result>";
							// The decoded text must be wrapped exactly in the result tags; for
							// example, "<result>abc</result>" yields "abc", and anything else
							// returns null.
							if (decodeStr.startsWith(startStr)
									&& decodeStr.endsWith(endStr)) {
								httpResult = decodeStr.substring(startStr.length(),
										decodeStr.lastIndexOf(endStr));
							}

							

						} catch (Exception e) {
							Log.logThrowable(e);
						}
					}
			} catch (Exception e) {
				Log.logThrowable(e);
			} finally{
				try{
					if (inputStream != null)
						inputStream.close();
					if (out != null)
						out.close();
					if (is != null)
						is.close();
					if (conn != null)
						conn.disconnect();
				}catch (IOException e) {
					Log.logThrowable(e);
				}
			}
			return httpResult;
    }
    
    /**
     * Each parameter is appended to the query and put into paramsMap, and the signature over that
     * map, made with the full security key, is appended last, so it covers every parameter except
     * itself.
     */
    public final String buildUploadUrl(CacheInfoData cacheInfoData){
		StringBuffer _url = new StringBuffer("https://gateway.example/service/gatewayfile/cacheitem_upload/v1.0");
		Map<String , Object> paramsMap = new HashMap<String, Object>();
		String clientId = ApiClient5.getAppKey();
		_url.append("?client_id=").append(clientId);
		paramsMap.put("client_id", clientId);
		
		String flowId = ApiClient5.generateTimestampId();
		_url.append("&flow_id=").append(flowId);
		paramsMap.put("flow_id", flowId);
		
		String accessToken = SessionManager.getInstance().fetchValue();
		_url.append("&access_token=").append(accessToken);
		paramsMap.put("access_token", accessToken);
		
		String timestamp = ApiClient5.getTimestamp();
		_url.append("&ts=").append(timestamp);
		paramsMap.put("ts", timestamp);
		
		Random random = new Random();
		// nextInt(899999) yields 0 to 899998, so the id is a six-digit number from 100000 to
		// 999998.
		int num = random.nextInt(899999) + 100000;
		_url.append("&id=").append(num+"");
		paramsMap.put("id", num+"");
		
		_url.append("&version=1.0");
		paramsMap.put("version", "1.0");
		
		_url.append("&type=cacheitem_upload");
		paramsMap.put("type", "cacheitem_upload");
		
		_url.append("&action=request");
		paramsMap.put("action", "request");
		
		_url.append("&appid=").append(cacheInfoData.appid);
		paramsMap.put("appid", cacheInfoData.appid);
		
		_url.append("&fncode=").append(cacheInfoData.fncode);
		paramsMap.put("fncode", cacheInfoData.fncode);
		
		_url.append("&itemid=").append(cacheInfoData.itemid);
		paramsMap.put("itemid", cacheInfoData.itemid);
		
		_url.append("&filename=").append(cacheInfoData.fname);
		paramsMap.put("filename", cacheInfoData.fname);

		_url.append("&onconUUID=").append(AccountData.getInstance().getOnconUuid());
		paramsMap.put("onconUUID", AccountData.getInstance().getOnconUuid());

		_url.append("&sign=").append(PushHelper.signParams(paramsMap, ApiClient5.getSecurityKeyFull(), ""));
		return _url.toString();
    }
}
