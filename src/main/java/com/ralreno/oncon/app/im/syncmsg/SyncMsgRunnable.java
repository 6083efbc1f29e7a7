/*
 * Fetches recent messages from the server and stores them much as the zip path does. run waits
 * three seconds, then synCurrentMsg checks the network, calls download_lately_msg, syncs each
 * returned record as a P2P message and keeps the newest one per peer in mDatas. With the network
 * up, the optional NotifyLoadingShowOrHideInterface gets showLoading before the download and
 * hideLoading with mDatas after it; with no network neither is called.
 */
package com.ralreno.oncon.app.im.syncmsg;

import android.os.SystemClock;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.core.OnconIMMessageFromTxt;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.net.NetInterface;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;
import com.ralreno.oncon.net.NetworkStatusCheck;

import java.util.ArrayList;
import java.util.HashMap;

public class SyncMsgRunnable implements Runnable {
	
	public static interface NotifyLoadingShowOrHideInterface{
		public void showLoading();
		public void hideLoading(HashMap<String, SIXmppMessage> mDatas);
	}
	public String to = "";
	
	public HashMap<String, SIXmppMessage> mDatas = new HashMap<String, SIXmppMessage>();

	public NotifyLoadingShowOrHideInterface mNotifyShowOrHide;

	public SyncMsgRunnable() {
	}

	public SyncMsgRunnable(NotifyLoadingShowOrHideInterface notifyShowOrHide) {
		mNotifyShowOrHide = notifyShowOrHide;
	}

	@Override
	public void run() {
		// Blocks the calling thread for 3000 ms before syncing starts.
		SystemClock.sleep(3000);
		synCurrentMsg();
	}

	public void synCurrentMsg() {
		NetworkStatusCheck nsc = new NetworkStatusCheck(MyApplication.getInstance());
		NetInterface ni = new NetInterface(MyApplication.getInstance());
		
		if (nsc.checkNetWorkAvliable()) {
			if (mNotifyShowOrHide != null) {
				mNotifyShowOrHide.showLoading();
			}
			NetInterfaceStatusDataStruct nsdf = ni.download_lately_msg();
			if (nsdf != null) {
				ArrayList<MessageForTxtFile> list = new ArrayList<MessageForTxtFile>();
				// Only status "0" leads to syncing; any other status, a null result or a null list
				// still reaches hideLoading with mDatas as it was.
				if (nsdf.getStatus().equals("0")) {
					list = (ArrayList<MessageForTxtFile>) nsdf.getObj();

					if (list != null) {
						/* 遍历对象，依次同步 */
						for (MessageForTxtFile msgtf : list) {
							// 特殊消息900跳过
							if (!"900".equals(msgtf.getFrom())) {
								SIXmppMessage msg = OnconIMMessageFromTxt.createSIXmppFromTxt(msgtf);
								if (msg != null) {
									// All records here are synced as P2P with the third argument
									// false, and no content-type check is made before storing
									// them.
									OnconIMCore.getInstance().syncMsg(msg, SIXmppThreadInfo.Type.P2P, false);
									addDatasToMap(msg);
								}
							}
						}
					}
				}

			}
			if (mNotifyShowOrHide != null) {
				mNotifyShowOrHide.hideLoading(mDatas);
			}
		}

	}
	
	/**
	 * Same keying as in SyncMsgController: the sender is the peer when the message is addressed to
	 * the bound phone number, otherwise the recipient, and only a strictly later message replaces
	 * the stored one.
	 */
	public void addDatasToMap(SIXmppMessage message){
		if(AccountData.getInstance().getBindphonenumber().equals(message.getTo())){
			to = message.getFrom();
		}else{
			to = message.getTo();
		}
		
		if(mDatas != null){
			if(mDatas.containsKey(to)){
				if(mDatas.get(to).getTime() < message.getTime()){
					mDatas.put(to, message);
				}
			}else{
				mDatas.put(to, message);
			}
		}
		
	}

}
