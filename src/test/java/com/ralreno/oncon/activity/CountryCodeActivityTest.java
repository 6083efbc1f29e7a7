package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.widget.MyLetterListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import unnamed.AppHelper;

/**
 * The country code picker of the login screen: the app's country list indexed by letter, the
 * letter bar jumping to a letter's first row, a tap returning the "+code" that the login screen
 * then shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class CountryCodeActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void letterJumpsToItsRowAndTapReturnsTheCodeToLogin() throws Exception {
        Activity login = StartDriver.launch(AppHelper.newClassIntent(StartDriver.app()));
        StartDriver.click(login, R.id.coutryTV);
        Intent asked = StartDriver.nextStarted(5000);
        assertEquals(CountryCodeActivity.class.getName(), asked.getComponent().getClassName());
        CountryCodeActivity picker = StartDriver.launch(asked);
        MeScreensTest.assertTitle(picker);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(picker.adapter.getCount() > 150);
        assertEquals(picker.getResources().getStringArray(R.array.country_code).length, picker.adapter.getCount());

        // the finger on "C" of the letter bar (#, A..Z in equal cells) shows the first C row
        MyLetterListView bar = (MyLetterListView) picker.findViewById(R.id.countryMLLV);
        float y = bar.getHeight() * 3.5f / 27;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        ListView list = (ListView) picker.findViewById(R.id.countryLV);
        int first = picker.adapter.alphaIndex.get("C");
        assertEquals(first, list.getSelectedItemPosition());
        assertTrue(((String) picker.adapter.getItem(first)).startsWith("C"));

        // a tap on the China row, a few rows down from there
        int china = first;
        while (!"China +86".equals(picker.adapter.getItem(china))) {
            china++;
        }
        View row = picker.adapter.getView(china, null, list);
        assertEquals("China +86", ((TextView) row.findViewById(R.id.country_name)).getText().toString());
        row.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+86", ((TextView) login.findViewById(R.id.coutryTV)).getText().toString());
    }
}
