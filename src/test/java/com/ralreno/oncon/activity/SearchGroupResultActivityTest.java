package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.api.XmppTestServer;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ServiceManager;

/**
 * A group made on the create-group screen is a room of the XMPP server that the group search
 * (the server's list of rooms) finds by its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class SearchGroupResultActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        XmppTestServer.start();
        driver = new StartDriver();
    }

    @After
    public void tearDown() {
        ServiceManager.disconnect();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void createdGroupIsFoundBySearch() throws Exception {
        String mobile = "13900020041";
        driver.backend.register(mobile, "pw0041");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(mobile, "pw0041"));
        StartDriver.waitFor("the IM login", () -> ServiceManager.getInstance().connection.getConnectionStatus() == 0);

        // "add contact" offers creating a group: a name and a type (from the type list)
        String name = "Hikers" + System.nanoTime() % 100000;
        CreateGroupActivity create = StartDriver.launch(new Intent(StartDriver.app(), CreateGroupActivity.class));
        StartDriver.type(create, R.id.create_group_info_name, name);
        StartDriver.click(create, R.id.create_group_info_kind_RL);
        Intent types = StartDriver.nextStarted(1000);
        assertEquals(GroupTypeListActivity.class.getName(), types.getComponent().getClassName());
        shadowOf(create).receiveResult(types, 999, new Intent().putExtra("groupTpyeId", "1")
                .putExtra("groupTypeName", "Sports").putExtra("groupRoomType", "2"));
        StartDriver.click(create, R.id.group_info_join_oper);
        Intent edit = StartDriver.nextStarted(60000);
        assertNotNull("no group made, toast: " + StartDriver.lastToast(), edit);
        String groupId = edit.getStringExtra("groupID");

        // "add contact" offers the group search
        SearchGroupActivity search = StartDriver.launch(new Intent(StartDriver.app(), SearchGroupActivity.class));
        StartDriver.type(search, R.id.join_group_searchEdit, name.substring(0, 8));
        StartDriver.click(search, R.id.join_group_searchBtn);
        final SearchGroupResultActivity result = StartDriver.follow(1000);
        StartDriver.waitFor("the search's answer", () -> !result.progressDialog.isShowing());
        assertEquals(1, result.groups.size());
        assertEquals(groupId, result.groups.get(0).groupid);
        assertEquals(name, result.groups.get(0).name);
    }
}
