// Stand-in for the screen-capture activity: screen capture needs the system's media projection, which is not available here, so it logs the requested path and closes without a picture.
package com.androidyuan.lib.screenshot;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class ScreenShotActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ScreenShotActivity", "no screen capture for " + getIntent().getStringExtra("path"));
        finish();
    }
}
