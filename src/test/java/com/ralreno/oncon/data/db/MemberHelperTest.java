package com.ralreno.oncon.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.Orgnization;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MemberHelperTest {

    @Before
    public void setUp() {
        SQLiteDatabase db = DatabaseMan.getInstance().getDB("u1");
        db.execSQL("insert into org (enter_code, enter_name, real_name, mem_num, bgpath) values (?,?,?,?,?)",
                new Object[]{"E1", "Team", "Team Ltd", "3", "/bg/e1.png"});
        db.execSQL("insert into department (deptid, deptname, enter_code, parentid, deptseq) values (?,?,?,?,?)",
                new Object[]{"D1", "Sales", "E1", "0", "1"});
        member(db, "M1", "Wang", "13900000001", "2", "0");
        member(db, "M2", "Li", "13900000002", "1", "0");
        member(db, "M3", "Zhao", "13900000003", "3", "1");
    }

    private static void member(SQLiteDatabase db, String empid, String name, String mobile, String seq, String hide) {
        db.execSQL("insert into member (enter_code, empid, deptid, name, pinyin, mobile, empseq, hide) values (?,?,?,?,?,?,?,?)",
                new Object[]{"E1", empid, "D1", name, name.toLowerCase(), mobile, seq, hide});
    }

    @After
    public void tearDown() {
        DatabaseMan.getInstance().close();
    }

    /** A department lists its visible members by empseq, each with the department's name. */
    @Test
    public void departmentMembersInOrderWithoutHidden() {
        ArrayList<MemberData> list = new MemberHelper("u1").findAll("E1", "D1");
        assertEquals(2, list.size());
        assertEquals("Li", list.get(0).name);
        assertEquals("Sales", list.get(0).deptname);
        assertEquals("Wang", list.get(1).name);
    }

    /** Lookups by number and by search text skip hidden members; the name cache keeps them. */
    @Test
    public void lookupsByMobileAndSearch() {
        MemberHelper helper = new MemberHelper("u1");
        assertEquals("M1", helper.findMem("E1", "13900000001").empid);
        assertNull(helper.findMem("E1", "13900000003"));
        assertEquals("Wang", helper.mobileFindName("13900000001").get(0).name);
        assertNull(helper.mobileFindName("13900000099"));
        assertEquals(1, helper.search("wan").size());
        assertEquals(0, helper.search("zhao").size());
        assertEquals(3, helper.findAllGroupbyMobile().size());
        assertEquals("Li", helper.findAllNameAndMobile().get("13900000002"));
        assertEquals(2, helper.findCountForMyyule("E1", "D1"));
    }

    /** Organizations come with their member count, head path and official name. */
    @Test
    public void organizations() {
        OrgHelper helper = new OrgHelper("u1");
        Orgnization org = helper.findAll().get(0);
        assertEquals("E1", org.enter_code);
        assertEquals("3", org.count);
        assertEquals("/bg/e1.png", helper.findOrg("E1"));
        assertEquals("Team Ltd", helper.findRealOrg("E1").real_name);
        assertEquals("", helper.findOrg("E9"));
    }

    /** Each user has a database of their own. */
    @Test
    public void usersDoNotShareTables() {
        assertEquals(0, new MemberHelper("u2").findAll("E1", "D1").size());
    }
}
