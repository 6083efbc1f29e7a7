/*
 * Test screen that, once created, builds an account from fixed values and logs an SIXmppConnection
 * in with it. Pressing back logs that connection out before normal key handling runs.
 */
package com.ralreno.oncon.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.myyule.android.R;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppConnection;

public class MainActivity extends Activity {

    private SIXmppConnection conn;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accept_call_update_dialog);
        
        test();
    }

    private void test() {
        SIXmppAccout accout = new SIXmppAccout("10000000000","PASSWORD","android");
        conn = new SIXmppConnection(this);
        conn.login(accout);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key logs out first. The event still reaches the default handler below, so the
        // usual back action follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (conn != null) {
                conn.logout(true);
            }
                
        }
            
        return super.onKeyDown(keyCode, event);
    }
    
}
