package com.ralreno.oncon.net;

import android.content.Context;

/**
 * NetInterfaceWithUI for callers that listen through NetIFUI.NetInterfaceListener.
 */
public class NetInterfaceWithUI_New extends NetInterfaceWithUI {

	public NetInterfaceWithUI_New(Context context, final NetIFUI.NetInterfaceListener listener) {
		super(context, new NetInterfaceListener() {
			@Override
			public void finish(NetInterfaceStatusDataStruct status) {
				listener.finish(status);
			}
		});
	}
}
