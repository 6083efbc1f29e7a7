// Stand-in for the dynamic-load proxy fragment activity: no plugin APK is loaded here; it logs the plugin class it was handed and closes.
package com.ryg.dynamicload;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

public class DLProxyFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DLProxyFragmentActivity", "plugin not loaded: " + getIntent().getStringExtra("extra.package")
                + "/" + getIntent().getStringExtra("extra.class"));
        finish();
    }
}
