package com.ralreno.oncon.app.im.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.ralreno.myyule.activity.UI_SpaceActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ServiceManager;

/**
 * The album button of a chat's "more" panel opens the picture picker (its request code, 200100,
 * is above 16 bits).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class IMMessageMoreBtnBarTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() throws Exception {
        ServiceManager.disconnect();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void albumButtonOpensPicker() throws Exception {
        String mobile = "13900040001";
        driver.backend.register(mobile, "pw1");
        driver.backend.register("13900040002", "pw2").put("nickname", "Bob");
        Intent main = StartDriver.login(mobile, "pw1");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), main);
        assertEquals(FragmentMainActivity.class.getName(), main.getComponent().getClassName());

        // the other user's space: "message" opens the chat with him
        UI_SpaceActivity space = StartDriver.launch(new Intent(StartDriver.app(), UI_SpaceActivity.class)
                .putExtra("userid", "13900040002"));
        long end = System.currentTimeMillis() + 30000;
        TextView name = (TextView) space.findViewById(R.id.m_space_name);
        while (!"Bob".equals(name.getText().toString()) && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(50);
        }
        assertEquals("Bob", name.getText().toString());
        StartDriver.click(space, R.id.m_space_message);
        IMMessageListActivity chat = StartDriver.follow(5000);

        IMMessageMoreBtnBar more = (IMMessageMoreBtnBar) chat.findViewById(R.id.im_message__more_layout);
        if (!more.isShown()) {
            StartDriver.click(chat, R.id.im_message__more);
        }
        assertTrue(more.isShown());
        GridView page = (GridView) more.pageViews.get(0);
        assertEquals(R.drawable.btn_im_image, (int) page.getAdapter().getItemId(0));
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, page.getAdapter().getItemId(0));
        Intent picker = StartDriver.nextStarted(5000);
        assertNotNull(picker);
        assertEquals(FriendCicleSelectImageActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("im", picker.getStringExtra("channel"));
    }
}
