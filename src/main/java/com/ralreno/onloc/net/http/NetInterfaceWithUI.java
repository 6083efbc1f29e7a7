package com.ralreno.onloc.net.http;

import android.content.Context;

import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.entry.AttendanceRuleBean;
import com.ralreno.onloc.entry.CustomerInfo;

import java.util.List;

/**
 * The location interfaces for screens: each call runs NetInterface on a worker thread and hands
 * the result to the listener there (screens post it on to their handlers).
 */
public class NetInterfaceWithUI {

	public interface NetInterfaceListener {
		void finish(NetInterfaceStatusDataStruct statusDataStruct);
	}

	public Context mContext;
	public NetInterfaceListener mListener;

	public NetInterfaceWithUI(Context context, NetInterfaceListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	private abstract class Call implements Runnable {
		abstract NetInterfaceStatusDataStruct call(NetInterface ni);

		@Override
		public void run() {
			NetInterface ni = new NetInterface(mContext);
			NetInterfaceStatusDataStruct result = call(ni);
			if (mListener != null) {
				mListener.finish(result);
			}
		}

		void start() {
			new Thread(this).start();
		}
	}

	public void signInOutRule() {
		new Call() {
			NetInterfaceStatusDataStruct call(NetInterface ni) {
				return ni.signInOutRule();
			}
		}.start();
	}

	public void signInOutInfo(final List<AttendanceRuleBean> attendanceRules) {
		new Call() {
			NetInterfaceStatusDataStruct call(NetInterface ni) {
				return ni.signInOutInfo(attendanceRules);
			}
		}.start();
	}

	/** Fetches and applies the location rule (BusiDealService.dealLocRule). */
	public void dealLocRule() {
		new Call() {
			NetInterfaceStatusDataStruct call(NetInterface ni) {
				return new BusiDealService(mContext).dealLocRule();
			}
		}.start();
	}

	/** Fetches the info collection templates and stores them with their fields (BusiDealService.dealInfoCollTemplate). */
	public void infoTemplateGet() {
		new Call() {
			NetInterfaceStatusDataStruct call(NetInterface ni) {
				return new BusiDealService(mContext).dealInfoCollTemplate();
			}
		}.start();
	}

	public void mobileLocAuthGet() {
		new Call() {
			NetInterfaceStatusDataStruct call(NetInterface ni) {
				return ni.mobileLocAuthGet();
			}
		}.start();
	}

	public void mobileLocAuthUpload(final String authLoc) {
		new Call() {
			NetInterfaceStatusDataStruct call(NetInterface ni) {
				return ni.mobileLocAuthUpload(authLoc);
			}
		}.start();
	}

	public void customerInfoAddUpload(final CustomerInfo customerInfo) {
		new Call() {
			NetInterfaceStatusDataStruct call(NetInterface ni) {
				return ni.customerInfoAddUpload(customerInfo);
			}
		}.start();
	}

	public void customerInfoUpdateUpload(final CustomerInfo customerInfo) {
		new Call() {
			NetInterfaceStatusDataStruct call(NetInterface ni) {
				return ni.customerInfoUpdateUpload(customerInfo);
			}
		}.start();
	}
}
