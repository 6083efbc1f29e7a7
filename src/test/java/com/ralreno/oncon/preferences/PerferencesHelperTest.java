package com.ralreno.oncon.preferences;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.ralreno.myyule.application.MyyuleApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class PerferencesHelperTest {

    static class Counting extends PerferencesHelper {
        int created;
        int upgradedFrom;

        Counting(int version) {
            super(RuntimeEnvironment.getApplication(), "test.pref", version);
        }

        @Override
        public void onCreate(SharedPreferences sp) {
            created++;
        }

        @Override
        public void onUpgrade(SharedPreferences sp, int oldVersion, int newVersion) {
            upgradedFrom = oldVersion;
        }
    }

    /** A new file is created once; a newer version upgrades it once. */
    @Test
    public void createThenUpgrade() {
        Counting v1 = new Counting(1);
        v1.getSharedPreferences();
        v1.getSharedPreferences();
        assertEquals(1, v1.created);

        Counting v2 = new Counting(2);
        v2.getSharedPreferences();
        assertEquals(0, v2.created);
        assertEquals(1, v2.upgradedFrom);
    }
}
