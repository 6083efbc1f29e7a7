package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.app.blog.SetRightActivityTest;
import com.ralreno.oncon.app.im.ui.ContactSearchActivity;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The enterprise contacts: after the login the app syncs the user's organisations with their
 * departments and members from the server, and the contacts screen lists the organisation, its
 * department tree and the members.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class OrganizationActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() {
        unnamed.ServiceManager.disconnect();
        driver.stop();
        DatabaseMan.getInstance().close();
    }


    public static JSONObject dept(String id, String name, String pid, String level) throws Exception {
        return new JSONObject().put("dept_id", id).put("dept_name", name).put("dept_pid", pid).put("level", level)
                .put("sort_no", "1").put("emp_num", "");
    }

    public static JSONObject emp(String id, String name, String dept, String mobile) throws Exception {
        return new JSONObject().put("emp_id", id).put("emp_name", name).put("dept_id", dept).put("emp_mobile", mobile)
                .put("emp_sex", "1").put("level", "1").put("emp_position", "").put("sort_no", "1").put("emp_email", "")
                .put("enter_id", "9" + id);
    }

    static void clickRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String label = item instanceof Orgnization ? ((Orgnization) item).enter_name
                    : item instanceof DepartmentData ? ((DepartmentData) item).deptname
                    : item instanceof String[] ? ((String[]) item)[0] : String.valueOf(item);
            if (name.equals(label)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                StartDriver.idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Waits until the contacts screen lists the organisation with its count of members. */
    static void waitForOrganisation(final OrganizationActivity contacts, final String name, final String count) throws Exception {
        StartDriver.waitFor("the organisation on the contacts screen", () -> {
            for (Object o : contacts.categoryItems) {
                if (o instanceof Orgnization && name.equals(((Orgnization) o).enter_name)) {
                    return count.equals(((Orgnization) o).count);
                }
            }
            return false;
        });
    }

    @Test
    public void syncedTreeListsDepartmentsAndMembers() throws Exception {
        String mobile = "13900020001";
        driver.backend.register(mobile, "pw0001").put("companies", new JSONArray().put(new JSONObject()
                .put("enter_code", "E20001").put("enter_name", "Acme").put("role", "1").put("audit_status", "2").put("isprimary", "1")));
        driver.backend.orgTrees.put("E20001", new JSONObject()
                .put("depts", new JSONArray().put(dept("D1", "Sales", "0", "1")).put(dept("D2", "North", "D1", "2")))
                .put("emps", new JSONArray().put(emp("M1", "Bob", "D1", "13900020002")).put(emp("M2", "Ann", "D2", "13900020003"))));
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(mobile, "pw0001"));

        // "my contacts" of the settings opens the contacts screen
        final OrganizationActivity contacts = StartDriver.launch(
                new Intent(StartDriver.app(), OrganizationActivity.class).putExtra("launch", 1));
        waitForOrganisation(contacts, "Acme", "2");
        clickRow(contacts.listView, "Acme");
        Intent tree = StartDriver.nextStarted(1000);
        assertEquals(DepartmentActivity.class.getName(), tree.getComponent().getClassName());
        assertEquals("E20001", tree.getStringExtra("org_enter_code"));

        DepartmentActivity top = StartDriver.launch(tree);
        clickRow(top.depListView, "Sales");
        // Sales: its own member and the sub-department, each counted
        assertEquals("1", top.displayList.get(0).count);
        assertEquals("North", top.displayList.get(1).deptname);
        assertEquals("1", top.displayList.get(1).count);
        clickRow(top.depListView, "North");
        MemberActivity members = StartDriver.follow(1000);
        assertEquals(1, members.members.size());
        assertEquals("Ann", members.members.get(0).name);
        assertEquals("13900020003", members.members.get(0).mobile);
        assertTrue(StartDriver.texts(members).contains("Ann"));
    }

    /** The "up" button below the list goes back a level and names the level shown again. */
    @Test
    public void goingUpNamesTheLevelShown() throws Exception {
        String mobile = "13900020011";
        driver.backend.register(mobile, "pw0011").put("companies", new JSONArray().put(new JSONObject()
                .put("enter_code", "E20011").put("enter_name", "Acme").put("role", "1").put("audit_status", "2").put("isprimary", "1")));
        driver.backend.orgTrees.put("E20011", new JSONObject()
                .put("depts", new JSONArray().put(dept("D1", "Sales", "0", "1")).put(dept("D2", "North", "D1", "2")))
                .put("emps", new JSONArray().put(emp("M1", "Bob", "D1", "13900020012")).put(emp("M2", "Ann", "D2", "13900020013"))));
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(mobile, "pw0011"));

        final OrganizationActivity contacts = StartDriver.launch(
                new Intent(StartDriver.app(), OrganizationActivity.class).putExtra("launch", 1));
        waitForOrganisation(contacts, "Acme", "2");
        clickRow(contacts.listView, "Acme");
        DepartmentActivity top = StartDriver.launch(StartDriver.nextStarted(1000));
        clickRow(top.depListView, "Sales");
        assertEquals("Sales", top.titleView.getCenterValue());
        StartDriver.click(top, R.id.dep_go_back);
        assertEquals("0", top.currentDepId);
        assertEquals("Acme", top.titleView.getCenterValue());
    }

    /** A department's circle: the room the operator tied to the department opens from its title button. */
    @Test
    public void departmentCircleOpensItsRoom() throws Exception {
        com.ralreno.oncon.app.im.ui.AppUsers users = new com.ralreno.oncon.app.im.ui.AppUsers(driver);
        String mobile = com.ralreno.oncon.app.im.ui.AppUsers.newMobile();
        users.register(mobile, "pw0201", "Ann");
        driver.backend.users.get(mobile).put("companies", new JSONArray().put(new JSONObject()
                .put("enter_code", "E20201").put("enter_name", "Acme").put("role", "1").put("audit_status", "2").put("isprimary", "1")));
        JSONObject sales = dept("D1", "Sales", "0", "1");
        driver.backend.orgTrees.put("E20201", new JSONObject().put("depts", new JSONArray().put(sales).put(dept("D2", "North", "D1", "2")))
                .put("emps", new JSONArray().put(emp("M1", "Ann", "D2", mobile))));
        users.login(mobile, "pw0201");
        String room = com.ralreno.oncon.app.im.ui.AppUsers.newGroup("Sales circle").groupId;
        sales.put("roomid", room);

        final OrganizationActivity contacts = StartDriver.launch(
                new Intent(StartDriver.app(), OrganizationActivity.class).putExtra("launch", 1));
        waitForOrganisation(contacts, "Acme", "1");
        clickRow(contacts.listView, "Acme");
        DepartmentActivity top = StartDriver.follow(1000);
        clickRow(top.depListView, "Sales");
        assertEquals("D1", top.currentDepId);
        // the guide the first visit of a department opens, closed
        while (StartDriver.nextStarted(0) != null) {
        }
        StartDriver.click(top, R.id.common_title_TV_right);
        Intent chat = StartDriver.nextStarted(30000);
        assertEquals(com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(room, chat.getStringExtra("data"));
    }

    /**
     * The contacts screen's search finds a member of the synced organisation and a friend of the
     * phone's address book by name and by number; a member found opens the member's card, a
     * friend the friend's.
     */
    @Test
    public void searchFindsMembersAndPhoneFriends() throws Exception {
        String mobile = "13900130101";
        Robolectric.setupContentProvider(SetRightActivityTest.PhoneBook.class, ContactsContract.AUTHORITY);
        driver.backend.register(mobile, "pw0101").put("companies", new JSONArray().put(new JSONObject()
                .put("enter_code", "E130101").put("enter_name", "Acme").put("role", "1").put("audit_status", "2").put("isprimary", "1")));
        driver.backend.orgTrees.put("E130101", new JSONObject()
                .put("depts", new JSONArray().put(dept("D1", "Sales", "0", "1")))
                .put("emps", new JSONArray().put(emp("M1", "Tom Lee", "D1", "13900130102"))));
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(mobile, "pw0101"));
        final OrganizationActivity contacts = StartDriver.launch(
                new Intent(StartDriver.app(), OrganizationActivity.class).putExtra("launch", 1));
        waitForOrganisation(contacts, "Acme", "1");
        contacts.searchBar.searchHintView.performClick();
        final ContactSearchActivity search = StartDriver.follow(5000);

        String[][] found = {{"Tom", "Tom Lee", "com.ralreno.oncon.contactdetail"}, {"30102", "Tom Lee", "com.ralreno.oncon.contactdetail"},
                {"Carol", "Carol", "com.ralreno.oncon.frienddetail"}, {"0040012", "Carol", "com.ralreno.oncon.frienddetail"}};
        for (final String[] f : found) {
            StartDriver.type(search, R.id.search_bar_edit, f[0]);
            StartDriver.waitFor(f[1] + " found by " + f[0], () -> search.searchTask == null && search.results.size() == 1);
            assertTrue(StartDriver.texts(search).toString(), StartDriver.texts(search).contains(f[1]));
            search.resultList.performItemClick(null, 0, 0);
            assertEquals(f[2], StartDriver.nextStarted(5000).getAction());
        }
    }

    /** A phone friend whose name holds an apostrophe is found by that name. */
    @Test
    public void searchFindsPhoneFriendNamedWithApostrophe() throws Exception {
        SetRightActivityTest.PhoneBook book = Robolectric.setupContentProvider(SetRightActivityTest.PhoneBook.class, ContactsContract.AUTHORITY);
        book.db.execSQL("insert into phone values ('2', '2', ?, '13900130402', ?)", new Object[]{"Dan O'Neil", "Dan O'Neil"});
        driver.backend.register("13900130401", "pw0401");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login("13900130401", "pw0401"));
        final ContactSearchActivity search = StartDriver.launch(new Intent(StartDriver.app(), ContactSearchActivity.class));
        StartDriver.type(search, R.id.search_bar_edit, "O'Neil");
        StartDriver.waitFor("Dan O'Neil found", () -> search.searchTask == null && search.results.size() == 1);
        assertTrue(StartDriver.texts(search).toString(), StartDriver.texts(search).contains("Dan O'Neil"));
    }
    /** The phone book (the contacts screen's friend row) opens on its registered tab: the phone's contacts who use the app. */
    @Test
    public void phoneBookListsRegisteredContactsAtOnce() throws Exception {
        String mobile = "13900130201";
        Robolectric.setupContentProvider(SetRightActivityTest.PhoneBook.class, ContactsContract.AUTHORITY);
        driver.backend.register(mobile, "pw0201").put("companies", new JSONArray().put(new JSONObject()
                .put("enter_code", "E130201").put("enter_name", "Acme").put("role", "1").put("audit_status", "2").put("isprimary", "1")));
        driver.backend.orgTrees.put("E130201", new JSONObject()
                .put("depts", new JSONArray().put(dept("D1", "Sales", "0", "1")))
                .put("emps", new JSONArray().put(emp("M1", "Carol Wu", "D1", "13900040012"))));
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(mobile, "pw0201"));
        final OrganizationActivity contacts = StartDriver.launch(
                new Intent(StartDriver.app(), OrganizationActivity.class).putExtra("launch", 1));
        waitForOrganisation(contacts, "Acme", "1");
        clickRow(contacts.listView, contacts.getString(R.string.friend));
        final FriendActivity book = StartDriver.follow(5000);
        StartDriver.waitFor("the registered contacts", () -> book.adapter != null && book.adapter.getCount() == 1);
        assertTrue(StartDriver.texts(book).toString(), StartDriver.texts(book).contains("Carol"));
    }

    /** An administrator's organisation on the contacts tab shows "Manage team", which opens the server's team page. */
    @Test
    public void manageTeamOpensItsServerPage() throws Exception {
        driver.backend.register("13900020011", "pw0011").put("companies", new JSONArray().put(new JSONObject().put("enter_code", "E20011")
                .put("enter_name", "Acme").put("role", "1").put("audit_status", "2").put("isprimary", "1").put("eip_role", "[\"eip_admin\"]")));
        driver.backend.orgTrees.put("E20011", new JSONObject().put("depts", new JSONArray().put(dept("D1", "Sales", "0", "1")))
                .put("emps", new JSONArray().put(emp("M1", "Bob", "D1", "13900020012"))));
        driver.backend.pagesApi.pages.put("/h5/team/manage", "<html><body>Team members</body></html>");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login("13900020011", "pw0011"));
        OrganizationFragmentActivity tab = StartDriver.launch(new Intent(StartDriver.app(), OrganizationFragmentActivity.class));
        final OrganizationFragment page = (OrganizationFragment) tab.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        StartDriver.click(tab, R.id.yxTitle_Right_LL_RLCenter); // the title's sync of the user's organisations and roles
        final View[] edit = new View[1];
        StartDriver.waitFor("the organisation's manage entry", () -> page.listItems != null && page.listItems.size() > 1
                && page.listItems.get(1) instanceof Orgnization
                && (edit[0] = page.groupAdapter.getView(1, null, page.listView).findViewById(R.id.edit)).getVisibility() == View.VISIBLE);
        edit[0].performClick();
        Intent web = StartDriver.nextStarted(10000);
        assertEquals("E20011", web.getStringExtra("manageentercode"));
        assertTrue(MeScreensTest.fetch(web.getStringExtra("url"), null).contains("Team members"));
    }
}
