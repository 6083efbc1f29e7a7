/*
 * Turns a downloaded zip of message history into stored chat messages plus a summary per
 * conversation. unzip_Insert unpacks the archive through UnzipUtil into PATH_SYNCMSG and reads
 * p2p.txt and/or group.txt with readFileByLines into list_p2p and list_group. Each record becomes
 * an SIXmppMessage, is handed to OnconIMCore.syncMsg and is recorded in mDatas by addDatasToMap.
 * The caller hears the outcome through SyncMsgIsOverInterface, and clearAll then deletes the
 * unpacked files and drops the lists, while mDatas and to are kept across calls on the same
 * instance.
 */
package com.ralreno.oncon.app.im.syncmsg;

import android.content.Context;
import android.text.TextUtils;

import unnamed.LenientBase64Decoder;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.core.OnconIMMessageFromTxt;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.data.AccountData;
import com.umeng.common.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipException;

public class SyncMsgController {

	/**
	 * 依据点对点或群聊：执行不同的同步和解析操作
	 * 
	 */
	public enum P2PorGroup {
		/**
		 * P2P reads only p2p.txt, GROUP only group.txt, ALL reads both.
		 */
		P2P, GROUP, ALL;
	}

	/* Context 对象 */
	public Context mContext;

	/**
	 * Replaced by readFileByLines on each matching call; clearCache sets it to null when it had
	 * elements, so it may be null between calls.
	 */
	public ArrayList<MessageForTxtFile> list_p2p = new ArrayList<MessageForTxtFile>();
	public ArrayList<MessageForTxtFile> list_group = new ArrayList<MessageForTxtFile>();

	/**
	 * Newest message per conversation partner, keyed by the peer id worked out in addDatasToMap;
	 * it is never cleared in this class.
	 */
	public HashMap<String, SIXmppMessage> mDatas = new HashMap<String, SIXmppMessage>();

	public String to = "";

	public SyncMsgIsOverInterface smioi;

	public static interface SyncMsgIsOverInterface {
		public void finish(HashMap<String, SIXmppMessage> mDatas);
		public void fails();
		public void error();
	}
	
	public SyncMsgController(Context mc, SyncMsgIsOverInterface mSmioi) {
		mContext = mc;
		smioi = mSmioi;
	}

	/**
	 * 接收文件结束，执行解压和解析，将数据流入接口完成数据写入
	 * 
	 * @param zipFile
	 *            压缩文件
	 * @param which
	 *            类型，P2P、GROUP或ALL
	 */
	public void unzip_Insert(File zipFile, P2PorGroup which) {

		try {
			// Unpacking renames p2p_ and group_ entries to p2p.txt and group.txt, which is why
			// fixed names are read below; this call returns true or throws.
			boolean unzipIsOK = UnzipUtil.unZipToFolder(zipFile.getAbsolutePath(), UnzipUtil.PATH_SYNCMSG, true);
			Log.d("com.myyule.android", "unzip is " + unzipIsOK);
			if (unzipIsOK) {
				if (which == P2PorGroup.P2P) {
					list_p2p = readFileByLines(UnzipUtil.PATH_SYNCMSG + "p2p.txt");
				} else if (which == P2PorGroup.GROUP) {
					list_group = readFileByLines(UnzipUtil.PATH_SYNCMSG + "group.txt");
				} else if (which == P2PorGroup.ALL) {
					list_p2p = readFileByLines(UnzipUtil.PATH_SYNCMSG + "p2p.txt");
					list_group = readFileByLines(UnzipUtil.PATH_SYNCMSG + "group.txt");
				}
				// Both lists are walked whatever which is; the one not read on this call keeps its
				// earlier value, an empty list or null after clearCache.
				if (list_p2p != null) {
					for (MessageForTxtFile msgtf : list_p2p) {
						if (msgtf != null) {
							SIXmppMessage msg = OnconIMMessageFromTxt.createSIXmppFromTxt(msgtf);
							// Records with no content type are neither synced nor recorded in
							// mDatas.
							if (msg != null && msg.getContentType() != null) {
								OnconIMCore.getInstance().syncMsg(msg, SIXmppThreadInfo.Type.P2P, false);
								addDatasToMap(msg);
							}
						}
					}
				}
				if (list_group != null) {
					for (MessageForTxtFile msgtf : list_group) {
						if (msgtf != null) {
							SIXmppMessage msg = OnconIMMessageFromTxt.createSIXmppFromTxt(msgtf);
							if (msg != null && msg.getContentType() != null) {
								// Group messages are synced with the third argument true, unlike
								// the P2P loop above.
								OnconIMCore.getInstance().syncMsg(msg, SIXmppThreadInfo.Type.GROUP, true);
								addDatasToMap(msg);
							}
						}
					}
				}
				// finish gets the live mDatas map itself, not a copy.
				smioi.finish(mDatas);
			} else {
				smioi.fails();
			}
			clearAll();
		} catch (ZipException e) {
			e.printStackTrace();
			smioi.error();
		} catch (IOException e) {
			e.printStackTrace();
			smioi.error();
		} finally {
			// Runs again after the clearAll above, so cleanup also happens when an exception was
			// thrown.
			clearAll();
		}
	}

	/**
	 * 读取txt文件
	 * 
	 * @param fileName
	 *            文件全名（路径+文件名）
	 * @return 文件数据
	 */
	public ArrayList<MessageForTxtFile> readFileByLines(String fileName) {
		// Returns null if the file cannot be opened or read, otherwise a list that may be empty.
		File file = new File(fileName);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			ArrayList<MessageForTxtFile> list = new ArrayList<MessageForTxtFile>();
			while ((tempString = reader.readLine()) != null) {
				if (!TextUtils.isEmpty(tempString)) {
					// A line needs exactly five fields, time, messageId, from, to and body; for
					// example "t###id###a###b###" gives four parts because split drops trailing
					// empty strings, so that line is skipped.
					String[] message = tempString.split("###");
					if (message.length == 5) {
						if (!message[2].equals("900")) {
							MessageForTxtFile mff = new MessageForTxtFile();
							mff.setTime(message[0]);
							mff.setMessageId(message[1]);
							mff.setFrom(message[2]);
							mff.setTo(message[3]);
							if (!TextUtils.isEmpty(message[4])) {
								// The decoded bytes become a String using the platform default
								// charset.
								mff.setBody(new String(LenientBase64Decoder.decode(message[4])));
							} else {
								mff.setBody("");
							}
							list.add(mff);
						}
					}
				}
			}
			reader.close();
			return list;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		return null;
	}

	/**
	 * 清除文件
	 */
	public static boolean delAllFile(String path) {
		// Deletes files recursively but never removes a directory, not even subdirectories;
		// returns false when path is missing or not a directory, and true only if some
		// subdirectory was found.
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Paths with or without a trailing separator both work; PATH_SYNCMSG ends with one.
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 清除缓存文件在内存中分配的空间
	 */
	public void clearCache() {
		// A list is nulled only when it held elements; an empty list stays as it is.
		if (list_p2p != null) {
			if (list_p2p.size() > 0) {
				list_p2p.clear();
				list_p2p = null;
			}
		}
		if (list_group != null) {
			if (list_group.size() > 0) {
				list_group.clear();
				list_group = null;
			}
		}
	}

	public void clearAll() {
		delAllFile(UnzipUtil.PATH_SYNCMSG);
		clearCache();
	}
	
	public void addDatasToMap(SIXmppMessage message){
		// The peer is the sender when the message is addressed to the bound phone number,
		// otherwise the recipient; with bound number A, a message B to A and a message A to B both
		// go under key B.
		if(AccountData.getInstance().getBindphonenumber().equals(message.getTo())){
			to = message.getFrom();
		}else{
			to = message.getTo();
		}
		
		if(mDatas != null){
			if(mDatas.containsKey(to)){
				// Strict comparison: a message with the same time as the stored one does not
				// replace it.
				if(mDatas.get(to).getTime() < message.getTime()){
					mDatas.put(to, message);
				}
			}else{
				mDatas.put(to, message);
			}
		}
		
	}
	
}
