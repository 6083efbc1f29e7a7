package com.ralreno.oncon.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.data.MenuData;
import com.ralreno.oncon.data.PublicAccountData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class PublicAccountHelperTest {

    @After
    public void tearDown() {
        DatabaseMan.getInstance().close();
    }

    private static PublicAccountData account(String id, String name) {
        PublicAccountData data = new PublicAccountData();
        data.id = id;
        data.name = name;
        data.desc = "about " + name;
        data.category_id = "1";
        data.is_attend = "1";
        return data;
    }

    /** A followed account keeps its menus (with sub-menus) and later menu and model changes. */
    @Test
    public void followedAccountWithMenus() {
        PublicAccountHelper helper = new PublicAccountHelper("u1");
        PublicAccountData data = account("p1", "News");
        helper.add(data);
        data.menus.addAll(MenuData.parseMenus(
                "[{\"name\":\"More\",\"type\":\"view\",\"sub_button\":[{\"name\":\"Site\",\"type\":\"view\",\"url\":\"http://127.0.0.1/\"}]}]"));
        helper.updMenu(data);
        data.model = "2";
        helper.updModel(data);

        PublicAccountData stored = helper.find("p1");
        assertEquals("about News", stored.desc);
        assertEquals("2", stored.model);
        assertEquals("More", stored.menus.get(0).name);
        assertEquals("http://127.0.0.1/", stored.menus.get(0).sonMenus.get(0).url);
        assertEquals(1, helper.findLists("New").size());

        ArrayList<PublicAccountData> gone = new ArrayList<PublicAccountData>();
        gone.add(stored);
        helper.del(gone);
        assertNull(helper.find("p1"));
    }

    /** The directory tells followed, not followed and unknown accounts apart; a category reload replaces it. */
    @Test
    public void directoryFollowState() {
        AllPublicAccountHelper helper = new AllPublicAccountHelper("u1");
        ArrayList<PublicAccountData> list = new ArrayList<PublicAccountData>();
        list.add(account("p1", "News"));
        list.add(account("p2", "Sport"));
        list.get(1).is_attend = "0";
        helper.add(list);

        assertEquals("1", helper.findOneById("p1"));
        assertEquals("0", helper.findOneById("p2"));
        assertEquals("", helper.findOneById("p3"));
        helper.delByCategoryId("1");
        assertEquals(0, helper.find("1").size());
    }
}
