// Stand-in for the dynamic-load proxy activity: no plugin APK is loaded here; it logs the plugin class it was handed and closes.
package com.ryg.dynamicload;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class DLProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DLProxyActivity", "plugin not loaded: " + getIntent().getStringExtra("extra.package")
                + "/" + getIntent().getStringExtra("extra.class"));
        finish();
    }
}
