// Stand-in for the Weex config adapter interface (remote config lookup by group and key).
package com.taobao.weex.adapter;

public interface IWXConfigAdapter {

    String getConfig(String group, String key, String defaultValue);
}
