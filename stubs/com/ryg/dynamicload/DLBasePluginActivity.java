// Stand-in for the dynamic-load plugin activity base (a plugin's activities extend it).
package com.ryg.dynamicload;

import android.app.Activity;

public class DLBasePluginActivity extends Activity {
}
