/*
 * Runs a file upload on a new background thread and reports the outcome to the listener as a JSON
 * string from that thread. With an empty url, the file is Base64-encoded (a PNG thumbnail when
 * type is 2) and sent inside an "upload_dfsfile" JSON request through OnconApiClient; the listener
 * gets "result" and "url" from the reply, or "{}" when encoding failed. With a url, the file is
 * posted as multipart/form-data instead. For type 2 jpg, jpeg or png files, a thumbnail written
 * beside the original is posted. The trimmed response text becomes "url".
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.OnconApiClient;
import unnamed.BaseStringUtils;

public class FileUpload
{
	public interface OnFileUploadListener
	{
		public void onPostFileUpload(String josn);
	}
	
	/**
	 * typetemp must parse as an int, since Integer.parseInt throws NumberFormatException on the
	 * worker thread before any listener call.
	 */
	public void fileUpload(final Context ctx,final String url,final String typetemp,final String filePath,final OnFileUploadListener onFileUploadListener){
		new Thread(new Runnable()
        {
			@Override
            public void run()
			{
				// Starts as the caller's path and is switched to the thumbnail path only after the
				// thumbnail was written.
				String filepath=filePath;
				// Stays "" when the file does not exist, so the API request is still sent with
				// empty content; null marks a failed encode.
				String result = "";
				String urlstr ="";
				int type =Integer.parseInt(typetemp);
				String end = "\r\n";
				String twoHyphens = "--";
				// The same boundary must appear in the Content-Type header, in every part
				// delimiter and in the closing delimiter.
				String boundary = "---------7d4a6d158c9";
				// TextUtils.isEmpty treats null as empty, so a null url also takes the JSON API
				// route.
				if(TextUtils.isEmpty(url)){
					File f = new File(filePath);
					// getExtName gives a single space when the path has no usable extension, and
					// that space is sent as fileType.
					String fileType  = getExtName(filePath,'.');
					if(f.exists()){
						// type 2 is a picture: send a micro thumbnail instead of the full file
						if(type==2){
							Bitmap thisBitmap = ThumbnailUtils.createImageThumbnail(filePath, 1, false);
							// An image that cannot be decoded gives a null bitmap, so result
							// becomes null and the listener receives "{}".
							if(thisBitmap == null){
								result = null;
							}else{
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								// PNG is lossless, so Android ignores the quality argument here.
								thisBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
								byte[] photoBytes = baos.toByteArray();
								result = new String(Base64.encode(photoBytes, Base64.NO_WRAP));
							}
						}else{
							try {
								InputStream inStream = new FileInputStream(f);
								// The whole file is held in memory and Base64 adds about a third,
								// so the file size is bounded by the heap.
								byte[] data = new byte[(int)f.length()];
								inStream.read(data);
								inStream.close();
								result = new String(Base64.encode(data, Base64.NO_WRAP));
							} catch (Exception e1) {
								e1.printStackTrace();
								result = null;
							}
						}
					}
					if(result == null){
						onFileUploadListener.onPostFileUpload(new JSONObject().toString());
					}else if(TextUtils.isEmpty(url)){
						OnconApiClient onclient = new OnconApiClient(ctx);
						JSONObject jsonObject = new JSONObject();
						// status stays "1" unless the reply has a non-null "status". urls stays ""
						// when that status comes without a "url", and becomes null when the reply
						// is blank or has no status.
						String status="1";
						String urls= "";
						try {
							jsonObject.put("version", onclient.apiVersion);
							jsonObject.put("id", onclient.generateRequestId());
							jsonObject.put("type", "upload_dfsfile");
							jsonObject.put("action", "request");
							jsonObject.put("platform", "teamshub");
							jsonObject.put("fileType", fileType);
							jsonObject.put("content", result);
							jsonObject.put("expireSecond", 1471228928L+"");
							jsonObject.put("remark", "易位文件");
							// Blocks this worker thread until OnconApiClient returns the reply
							// text for OnconApiClient.baseUrl.
							String jsonString = onclient.dispatchRequest(OnconApiClient.baseUrl, "upload_dfsfile", onclient.apiVersion, jsonObject);
							if(!BaseStringUtils.isBlank(jsonString)) {
                                JSONObject jo = BaseStringUtils.toJsonObject(jsonString);
                                if(jo!=null&&!jo.isNull("status")) {
                                    status = jo.getString("status");
                                    if(jo.has("url")){
                                        urls = jo.getString("url");
                                    }
                                }else{
                                    urls = null;
                                }
                            }else{
                                urls = null;
                            }
						} catch (JSONException e) {
							status=null;
							urls=null;
						}
						// org.json's put with a null value removes the key, so a null urls gives,
						// for example, {"result":"1"} with no "url" key.
						JSONObject json= new JSONObject();
						try {
							json.put("result", status);
							json.put("url", urls);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						onFileUploadListener.onPostFileUpload(json.toString());
					}
				}else{
					// type 2 is a picture: upload a thumbnail written next to the original
					if(type==2){
						// Only these extensions, in any case, get a thumbnail; other type 2 files
						// are uploaded unchanged.
						String ext = getExtName(filePath,'.');
						if("jpg".equalsIgnoreCase(ext)||"jpeg".equalsIgnoreCase(ext)||"png".equalsIgnoreCase(ext)){
							Bitmap thisBitmap = ThumbnailUtils.createImageThumbnail(filePath, 1, false);
							// Example: "/sdcard/a/photo.jpg" gives "thum_photo.jpg" in
							// "/sdcard/a", even though PNG bytes are written into it.
							String small="thum_"+getFileNameNoSuff(filePath)+"."+ext;
							String filedir = getFileDir(filePath);
							File mCurrentFile =new File(getFileDir(filePath),small);
							// An old thumbnail is removed first. If the bitmap is then null, no
							// leftover file remains and filepath stays the original.
							if(mCurrentFile.exists()){
								mCurrentFile.delete();
							}
							if(thisBitmap != null){
								FileOutputStream fos;
								try {
									fos = new FileOutputStream(mCurrentFile);
									thisBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
									fos.flush();
									fos.close();
									// Reached only after a successful write; on an IO exception
									// the original file is uploaded instead.
									filepath=filedir+File.separator+small;
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}else{
							filepath=filePath;
						}
					}else{
						filepath=filePath;
					}
					OnconApiClient onclient = new OnconApiClient(ctx);
					urlstr = url;
					// The loop below sends one part per list entry, so more paths could be added
					// here.
					List<String> files = new ArrayList<String>();
					files.add(filepath);
					DataInputStream in=null;
					DataOutputStream ds=null;
					String status;
					String urls;
					try {
						URL url2 = new URL(urlstr);
						HttpURLConnection con = (HttpURLConnection) url2.openConnection();
						con.setDoOutput(true);
						con.setDoInput(true);
						con.setUseCaches(false);
						con.setRequestMethod("POST");
						con.setRequestProperty("connection", "Keep-Alive");
						con.setRequestProperty("Charsert", "UTF-8");
						con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
						ds = new DataOutputStream(con.getOutputStream());
						StringBuffer sb = new StringBuffer();
						// Closing delimiter, for example "\r\n-----------7d4a6d158c9--\r\n",
						// written after all parts.
						sb.append("\r\n" + twoHyphens + boundary + twoHyphens + end );
						byte[] end_data = sb.toString().getBytes();
						int i = files.size();
						for (int kk = 0; kk < i; kk++) {
							String f1 = files.get(kk);
							File t = new File(f1);
							StringBuffer sb1 = new StringBuffer();
							sb1.append(twoHyphens + boundary + "\r\n");
							// Parts are named file0, file1 and so on by index, and each filename
							// is the last path component.
							sb1.append("Content-Disposition: form-data;name=\"" + "file" + kk + "\";filename=\"" + t.getName()
									+ "\"" + "\r\n");
							sb1.append("Content-Type:application/octet-stream" + "\r\n" + "\r\n");
							ds.write(sb1.toString().getBytes());
							in = new DataInputStream(new FileInputStream(t));
							byte[] bufferOut = new byte[1024];
							int bytes = 0;
							while ((bytes = in.read(bufferOut)) != -1) {
								ds.write(bufferOut, 0, bytes);
							}
							// The CRLF ends the part body so the next delimiter starts on its own
							// line.
							ds.write("\r\n".getBytes());
							in.close();
						}
						ds.write(end_data);
						ds.flush();
						ds.close();
						// Only HTTP 200 reads the body; any other code gives status "1" with no
						// "url" key.
						if (con.getResponseCode() == 200) {
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							InputStream is = con.getInputStream();
							byte[] arrayOfByte = new byte[1024];
							int offset = is.read(arrayOfByte);
							while (offset != -1) {
								bos.write(arrayOfByte, 0, offset);
								offset = is.read(arrayOfByte);
							}
							byte[] ret = bos.toByteArray();
							bos.close();
							String raw = new String(ret, "UTF-8");
							String response = raw.trim();
							if (!BaseStringUtils.isBlank(response)) {
							    JSONObject jo = BaseStringUtils.toJsonObject(response);
							    if(jo!=null) {
                                    // status comes from the reply's "code" field, or is "1" when
                                    // that field is absent or null. The whole trimmed reply text,
                                    // not a field of it, goes into "url".
                                    status = jo.isNull("code") ? "1" : jo.getString("code");
                                    urls = response;
                                }else{
							        status = "1";
							        urls = null;
                                }
                            }else{
                                status = "1";
                                urls = null;
                            }
						} else {
							status="1";
							urls=null;
						}
					} catch (Exception e) {
						e.printStackTrace();
						status=null;
						urls=null;
						// The streams are closed here only on failure; on success they were closed
						// in the loop and after writing.
						if (in != null) {
							try { in.close(); } catch (IOException e2) { }
						}
						if (ds != null) {
							try { ds.close(); } catch (IOException e2) { }
						}
					}
					JSONObject json =new JSONObject();
					try {
						json.put("result", status);
						json.put("url", urls);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					onFileUploadListener.onPostFileUpload(json.toString());
				}
				
			}
		}).start();
		
	}
	
	
	
	/**
	 * Returns the text after the last ch, or a single space when ch is missing, at index 0, or
	 * last. Examples: "a/b.png" gives "png", ".hidden" gives " ", and "/x.y/file" gives "y/file".
	 */
	private String getExtName(String path,char ch) {
		
		int i = path.lastIndexOf(ch);
		int m = path.length();
		if (i > 0) {
			if (++i == m)
				return " ";
			return path.substring(i, path.length());
		} else
			return " ";
	}
	/**
	 * Returns everything before the last '/', for example "/sdcard/a/b.jpg" gives "/sdcard/a". The
	 * path must contain '/', because substring(0, -1) throws.
	 */
	private String getFileDir(String filePath) {
		if (filePath == null)
			return null;
		int post = filePath.lastIndexOf("/");
		return filePath.substring(0, post);
	}
	/**
	 * Returns the trimmed last path component without its last extension. A dot before the last
	 * '/' is ignored, so "/a.b/c" gives "c" and "/a/c.jpg" gives "c".
	 */
	private String getFileNameNoSuff(String filePath) {
		int startpost = filePath.lastIndexOf("/");
		int endpost = filePath.lastIndexOf(".");
		if (startpost >= 0) {
			if(startpost>endpost){
				return filePath.substring(startpost + 1).trim();
			}else{
				return filePath.substring(startpost + 1, endpost).trim();
			}
		} else if (endpost >= 0) {
			return filePath.substring(0, endpost).trim();
		} else {
			return filePath.trim();
		}
	}
	
}
