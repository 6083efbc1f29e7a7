package com.ralreno.oncon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ralreno.myyule.application.MyyuleApplication;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screens store the switch state from the listener and set it back with setChecked
 * inside the listener; only a tap may call the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class ToggleButtonTest {

    @Test
    public void tapFlipsAndTellsSetCheckedDoesNot() {
        final ToggleButton toggle = new ToggleButton(RuntimeEnvironment.getApplication());
        final List<Boolean> told = new ArrayList<Boolean>();
        toggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleButton button, boolean isChecked) {
                told.add(isChecked);
                toggle.setChecked(isChecked);
            }
        });
        toggle.setChecked(true);
        assertTrue(told.isEmpty());
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertEquals(1, told.size());
        assertFalse(told.get(0));
    }
}
