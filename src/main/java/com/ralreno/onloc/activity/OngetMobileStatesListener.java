package com.ralreno.onloc.activity;

import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;

/**
 * Result of BaseActivity.w_getMobileState, called on its worker thread: the phone's registration
 * status (getMobileRegStatus: "1" opened, "2" not opened, "3" can be opened now, "4" IMEI does not
 * match), or onNoNet when there is no connection.
 */
public interface OngetMobileStatesListener {

	void onGetMobileStates(NetInterfaceStatusDataStruct statusDataStruct);

	void onNoNet();
}
