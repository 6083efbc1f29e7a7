// Stand-in for the Weibo SDK web sign-in screen: a plain activity (no Weibo service here).
package com.sina.weibo.sdk.web;

import android.app.Activity;

public class WeiboSdkWebActivity extends Activity {
}
