package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import android.content.Intent;

import com.ralreno.core.util.js.GetElectronicSeal;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The electronic seal for a web page: the page's script asks the bridge for a signature, the
 * seal screen opens; what is drawn can be wiped with "clean"; what is drawn then is handed back
 * to the page as a PNG in the "image" field on submit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ElectronicSealActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static void stroke(View view, float x1, float x2, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x2, y, 0));
    }

    @Test
    public void drawnSealIsCleanedThenReturnedToThePage() throws Exception {
        final AtomicReference<JSONObject> seal = new AtomicReference<JSONObject>();
        GetElectronicSeal.clear();
        // the web page hosting the script, and the bridge call its "getElectronicSignature" makes
        WebViewActivity page = StartDriver.launch(new Intent(StartDriver.app(), WebViewActivity.class)
                .putExtra("url", driver.backend.base() + "/h5/form.html"));
        GetElectronicSeal.getInstance(page, seal::set).getElectronicSeal();
        Intent asked = StartDriver.nextStarted(5000);
        assertEquals(ElectronicSealActivity.class.getName(), asked.getComponent().getClassName());
        final ElectronicSealActivity activity = StartDriver.launch(asked);
        assertEquals(View.VISIBLE, activity.doodleView.getVisibility());
        assertTrue(activity.doodleView.getWidth() > 0);
        float y = activity.doodleView.getHeight() / 2f, w = activity.doodleView.getWidth();

        stroke(activity.doodleView, w * 0.2f, w * 0.4f, y);
        assertEquals(1, activity.doodleView.strokes.size());
        activity.cleanView.performClick();
        assertEquals(0, activity.doodleView.strokes.size());

        stroke(activity.doodleView, w * 0.3f, w * 0.7f, y);
        activity.findViewById(R.id.common_title_TV_right).performClick();
        for (int i = 0; i < 250 && seal.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        byte[] png = Base64.decode(seal.get().getString("image"), Base64.NO_WRAP);
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        int bx = (int) activity.doodleView.toBitmapX(w / 2), by = (int) activity.doodleView.toBitmapY(y);
        assertNotEquals(Color.WHITE, image.getPixel(bx, by));
        assertEquals(Color.WHITE, image.getPixel((int) activity.doodleView.toBitmapX(w * 0.1f), by));
    }
}
