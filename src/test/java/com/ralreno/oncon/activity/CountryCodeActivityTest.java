package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The country code picker: rows indexed by the letter of their spelling (Chinese names by
 * pinyin), the letter bar jumping to a letter's first row, a tap returning the "+code".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreensTestApp.class)
public class CountryCodeActivityTest {

    @Test
    public void letterJumpsToItsRowAndTapReturnsTheCode() {
        CountryCodeActivity picker = Robolectric.buildActivity(CountryCodeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(picker.countryCodes.length, picker.adapter.getCount());

        picker.allCountries.clear();
        picker.allCountries.add("Albania +355");
        picker.allCountries.add("Brazil +55");
        picker.allCountries.add("中国 +86");
        picker.handler.sendEmptyMessage(3021);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(2), picker.adapter.alphaIndex.get("Z"));
        picker.onTouchingLetterChanged("Z");
        assertEquals(2, picker.listView.getSelectedItemPosition());

        picker.adapter.getView(2, null, picker.listView).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("+86", shadowOf(picker).getResultIntent().getStringExtra("key_country_code"));
    }
}
