package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.widget.lockpattern.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.Md5Util;

/**
 * The gesture lock: switched on in the account settings without a pattern, it asks for a new one,
 * drawn twice and kept as the MD5 of its dots for the bound phone (a short one is refused); the
 * lock screen then counts the wrong draws and opens on the right one; after the screen went off,
 * the app coming back asks for the pattern.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class LockPatternActivityTest {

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

    /** Draws the dots (row * 3 + column) on the view with one finger. */
    private static void draw(LockPatternView view, int... dots) {
        view.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = view.cellCenterX(dots[i] % 3);
            float y = view.cellCenterY(dots[i] / 3);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
        float x = view.cellCenterX(dots[dots.length - 1] % 3);
        float y = view.cellCenterY(dots[dots.length - 1] / 3);
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void setThenUnlock() throws Exception {
        driver.backend.register("13900020021", "pw0021");
        Intent main = StartDriver.login("13900020021", "pw0021");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), main);

        // the account settings' gesture lock row opens the lock settings; switching on asks for a pattern
        ActivityController<GestureLockSetActivity> lockSettings = Robolectric.buildActivity(GestureLockSetActivity.class).setup();
        StartDriver.click(lockSettings.get(), R.id.gestruelock_openclose);
        lockSettings.pause().stop();
        LockPatternActivity set = StartDriver.follow(1000);
        draw(set.lockPatternView, 0, 1, 2);
        assertEquals("", set.patternStore.getPassword());
        draw(set.lockPatternView, 0, 1, 2, 5);
        draw(set.lockPatternView, 0, 1, 2, 5);
        assertEquals(Md5Util.encode("[0, 1, 2, 5]"), set.patternStore.getPassword());
        assertTrue(set.isFinishing());
        lockSettings.restart().start().resume();

        LockPatternActivity unlock = StartDriver.launch(new Intent(StartDriver.app(), LockPatternActivity.class));
        draw(unlock.lockPatternView, 6, 7, 8, 5);
        assertEquals(3, unlock.remainingAttempts);
        assertFalse(unlock.isFinishing());
        draw(unlock.lockPatternView, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
        // right after the unlock the main screen comes back without the lock
        ActivityController<FragmentMainActivity> home = Robolectric.buildActivity(FragmentMainActivity.class, main).setup();
        Intent next = StartDriver.nextStarted(1000);
        assertTrue(next == null || !LockPatternActivity.class.getName().equals(next.getComponent().getClassName()));
        // the screen goes off and on again: the main screen comes back behind the lock
        home.pause().stop();
        StartDriver.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        StartDriver.idle();
        home.restart().start().resume();
        assertEquals(LockPatternActivity.class.getName(), StartDriver.nextStarted(5000).getComponent().getClassName());
    }
}
