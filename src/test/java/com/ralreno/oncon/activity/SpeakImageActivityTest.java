package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * A photo taken in a group chat opens the talking-picture screen (its layout set again when it
 * resumes), which hands the photo back to the chat with the recorded talk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class SpeakImageActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void photoShowsAndGoesBack() throws Exception {
        driver.backend.register("13900020101", "pw0101");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login("13900020101", "pw0101"));
        // the camera stand-in leaves no picture (Robolectric decodes none from a file)
        File photo = new File(StartDriver.app().getCacheDir(), "photo.jpg");

        // the group chat's camera result, as the chat hands it on
        SpeakImageActivity speak = StartDriver.launch(new Intent(StartDriver.app(), SpeakImageActivity.class)
                .putExtra("filePath", photo.getPath()).putExtra("oncon_id", "g1").putExtra("type", "0"));
        assertFalse(speak.isFinishing());
        assertNotNull(speak.findViewById(R.id.speak_image));
        StartDriver.click(speak, R.id.speak_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(speak).getResultCode());
        assertEquals(photo.getPath(), shadowOf(speak).getResultIntent().getStringExtra("imagepath"));
    }

    /** A talk held through a pause of the screen stops at the release and is judged (too short here). */
    @Test
    public void recordingHeldThroughPauseStopsOnRelease() throws Exception {
        driver.backend.register("13900020102", "pw0102");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login("13900020102", "pw0102"));
        File photo = new File(StartDriver.app().getCacheDir(), "photo.jpg");
        ActivityController<SpeakImageActivity> screen = Robolectric.buildActivity(SpeakImageActivity.class,
                new Intent(StartDriver.app(), SpeakImageActivity.class).putExtra("filePath", photo.getPath())).setup();
        SpeakImageActivity speak = screen.get();
        long t = SystemClock.uptimeMillis();
        speak.findViewById(R.id.btnCameraOptBarRecord).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        screen.pause().resume();
        speak.findViewById(R.id.btnCameraOptBarRecord).dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP, 10, 10, 0));
        StartDriver.idle();
        assertEquals(speak.getString(R.string.record_time_short), StartDriver.lastToast());
    }
}
