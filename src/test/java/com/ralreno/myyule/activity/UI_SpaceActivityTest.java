package com.ralreno.myyule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.myyule.android.R;
import com.ralreno.myyule.data.UserData;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import unnamed.ApiUrls;

/**
 * A user's space and follows: the space shows the user, "follow" follows them at the server, and
 * their fans list then shows the follower.
 */
@RunWith(RobolectricTestRunner.class)
public class UI_SpaceActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        NetInterface.address = backend.base() + "/myyule";
        ApiUrls.mediaUrl = backend.base() + "/dfs/";
        backend.register("13800000031", "pw").put("nickname", "Alice").put("sessionid", "session-a");
        backend.register("13800000032", "pw").put("nickname", "Bob").put("signature", "Hi");
        AccountData.getInstance().setUsername("13800000031");
        AccountData.getInstance().setSessionId("session-a");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.call());
    }

    private static UI_SpaceActivity openSpace(String userid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UI_SpaceActivity.class).putExtra("userid", userid);
        return Robolectric.buildActivity(UI_SpaceActivity.class, intent).setup().get();
    }

    @Test
    public void followsAUserAndShowsThemAmongTheFans() throws Exception {
        final UI_SpaceActivity space = openSpace("13800000032");
        final TextView name = space.findViewById(R.id.m_space_name);
        await("space shows Bob", () -> "Bob".equals(name.getText().toString()));
        assertEquals("Hi", ((TextView) space.findViewById(R.id.m_space_sign)).getText().toString());

        space.findViewById(R.id.m_space_atten).performClick();
        await("followed", () -> backend.follows.containsKey("13800000031")
                && backend.follows.get("13800000031").contains("13800000032"));

        final UI_SpaceActivity again = openSpace("13800000032");
        final TextView fans = again.findViewById(R.id.m_space_fanssum);
        await("one fan", () -> "1".equals(fans.getText().toString()));
        again.findViewById(R.id.m_space_fans_ll).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(UI_AttentionFansActivity.class.getName(), next.getComponent().getClassName());

        final UI_AttentionFansActivity list = Robolectric.buildActivity(UI_AttentionFansActivity.class, next).setup().get();
        final ListView lv = list.findViewById(R.id.attention_lv);
        await("fans listed", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals("Alice", ((UserData) lv.getAdapter().getItem(0)).getNickName());
    }
}
