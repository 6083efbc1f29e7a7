package com.ralreno.oncon.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.ralreno.myyule.activity.UI_LoginActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.widget.EditableSpinner;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AppHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class TmpStartDiagTest {
    @Test
    public void diag() throws Exception {
        StartDriver driver = new StartDriver();
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.backend.register("13912349999", "pw9999");
        UI_LoginActivity login = StartDriver.launch(AppHelper.newClassIntent(StartDriver.app()));
        ((EditableSpinner) login.findViewById(R.id.login_ES_username)).setValue("13912349999");
        StartDriver.type(login, R.id.login_ET_password, "pw9999");
        StartDriver.click(login, R.id.login_TV_Btn_login);
        long t0 = System.currentTimeMillis();
        Intent next = null;
        for (int i = 0; i < 6 && next == null; i++) {
            next = StartDriver.nextStarted(5000);
            System.out.println("DIAG t=" + (System.currentTimeMillis() - t0) + " next=" + next + " toast=" + StartDriver.lastToast());
            if (next == null) {
                for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                    String n = e.getKey().getName();
                    StringBuilder sb = new StringBuilder();
                    for (StackTraceElement s : e.getValue()) {
                        if (s.getClassName().startsWith("unnamed") || s.getClassName().startsWith("com.ralreno")) {
                            sb.append("\n    ").append(s);
                        }
                    }
                    if (sb.length() > 0) System.out.println("DIAG thread " + n + sb);
                }
            }
        }
        driver.stop();
    }
}
