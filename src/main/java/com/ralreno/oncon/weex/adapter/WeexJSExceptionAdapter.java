/*
 * Receives JavaScript exceptions raised by Weex instances and writes their code, message,
 * function, bundle URL and instance id to the debug log as one multi-line entry; nothing else is
 * done with them.
 */
package com.ralreno.oncon.weex.adapter;

import com.ralreno.core.util.Log;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.common.WXJSExceptionInfo;

public class WeexJSExceptionAdapter implements IWXJSExceptionAdapter {
	@Override
	public void onJSException(WXJSExceptionInfo wxjsExceptionInfo) {
		Log.d("TAG","WXJSExceptionInfo==\r\n错误码：" + wxjsExceptionInfo.getErrCode() + "\r\n错误信息：" + wxjsExceptionInfo.getException() + "\r\n错误方法：" + wxjsExceptionInfo.getFunction() + "\r\n错误链接：" + wxjsExceptionInfo.getBundleUrl() + "\r\ngetInstanceId" + wxjsExceptionInfo.getInstanceId());
	}
}
