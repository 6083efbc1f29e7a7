package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.app.search.MainSearchActivity;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.weex.WeexFragmentActivity;
import com.ralreno.oncon.weex.WeexSDK;
import com.ralreno.oncon.weex.WeexViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import unnamed.CommonUtils;
import unnamed.PushHelper;

/**
 * Contacts after a login on the app's own login screen: the add-contact hub of the contacts page
 * and the group search it leads to, the page's search, the server pages of creating a team or an
 * enterprise and of the enterprise square, a member's card opened by the app's contact-detail action,
 * and the other screens and the file provider that the app reaches by name through the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class ContactScreensTest {

    private static final String MOBILE = "13900070101";
    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        AppLogin.login(driver, MOBILE);
    }

    @After
    public void tearDown() {
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void addContactHubSearchesGroups() throws Exception {
        OrganizationFragmentActivity contacts = StartDriver.launch(new Intent(StartDriver.app(), OrganizationFragmentActivity.class));
        AddContactActivity add = MeScreensTest.open(contacts, R.id.yxTitle_Right_LL_RLRight, AddContactActivity.class);
        SearchGroupActivity search = MeScreensTest.open(add, R.id.search_add_my_group, SearchGroupActivity.class);
        StartDriver.type(search, R.id.join_group_searchEdit, "chess");
        Intent result = clickFor(search, R.id.join_group_searchBtn);
        assertEquals(SearchGroupResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("chess", result.getStringExtra("keyword"));

        assertEquals(SearchAddLinkmanActivity.class.getName(), clickFor(add, R.id.search_friend).getComponent().getClassName());
    }

    @Test
    public void createTeamOpensItsServerPage() throws Exception {
        driver.backend.pagesApi.pages.put("/h5/team/create", "<html><body>New team</body></html>");
        OrganizationFragmentActivity contacts = StartDriver.launch(new Intent(StartDriver.app(), OrganizationFragmentActivity.class));
        AddContactActivity add = MeScreensTest.open(contacts, R.id.yxTitle_Right_LL_RLRight, AddContactActivity.class);
        Intent web = clickFor(add, R.id.creat_my_company);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(MeScreensTest.fetch(web.getStringExtra("url"), null).contains("New team"));
    }

    @Test
    public void searchOpensTheMainSearch() throws Exception {
        OrganizationFragment page = contactsPage();
        page.searchBar.searchHintView.performClick();
        assertEquals(MainSearchActivity.class.getName(), StartDriver.nextStarted(10000).getComponent().getClassName());
    }

    @Test
    public void enterpriseSquareAndCreateOpenTheirServerPages() throws Exception {
        driver.backend.pagesApi.pages.put("/h5/enterprise/create", "<html><body>New enterprise</body></html>");
        driver.backend.pagesApi.pages.put("/h5/enterprise/square", "<html><body>Enterprises</body></html>");
        OrganizationFragment page = contactsPage();
        Intent create = row(page, R.string.community_create_enterprise);
        assertEquals(WebViewActivity.class.getName(), create.getComponent().getClassName());
        assertTrue(MeScreensTest.fetch(create.getStringExtra("url"), null).contains("New enterprise"));
        Intent square = row(page, R.string.enterprise_square);
        resolve(square, WeexViewActivity.class.getName());
        assertTrue(MeScreensTest.fetch(square.getDataString(), null).contains("Enterprises"));
    }

    private static OrganizationFragment contactsPage() throws Exception {
        OrganizationFragmentActivity contacts = StartDriver.launch(new Intent(StartDriver.app(), OrganizationFragmentActivity.class));
        return (OrganizationFragment) contacts.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Clicks the contacts page's row with the label and returns the screen it asks for. */
    private static Intent row(OrganizationFragment page, int label) throws Exception {
        for (int i = 0; i < page.listView.getAdapter().getCount(); i++) {
            Object item = page.listView.getAdapter().getItem(i);
            if (item instanceof String[] && page.getString(label).equals(((String[]) item)[0])) {
                page.listView.performItemClick(page.listView.getAdapter().getView(i, null, page.listView), i, i);
                Intent next = StartDriver.nextStarted(10000);
                assertNotNull("no screen after " + page.getString(label), next);
                return next;
            }
        }
        throw new AssertionError("no row " + page.getString(label));
    }

    @Test
    public void memberCardOpensByTheContactDetailAction() throws Exception {
        MemberData member = new MemberData();
        member.mobile = "13900070102";
        member.name = "Tom Lee";
        member.sex = "1";
        member.position = "Engineer";
        // the member list calls this with itself as the context
        OrganizationFragmentActivity contacts = StartDriver.launch(new Intent(StartDriver.app(), OrganizationFragmentActivity.class));
        PushHelper.openMemberDetail(contacts, member);
        Intent asked = StartDriver.nextStarted(10000);
        assertEquals("com.ralreno.oncon.contactdetail", asked.getAction());
        ContactDetailActivity card = StartDriver.launch(resolve(asked, ContactDetailActivity.class.getName()));
        MeScreensTest.assertTitle(card);
        assertEquals("Tom Lee", ((TextView) card.findViewById(R.id.detail_name)).getText().toString());
        assertEquals("Engineer", ((TextView) card.findViewById(R.id.detail_position)).getText().toString());
        assertEquals(HeadBigActivity.class.getName(), clickFor(card, R.id.detail_headpic).getComponent().getClassName());
    }

    /** A member made a top contact on the card is kept at the server; on the card opened again it is unset. */
    @Test
    public void topContactIsSetAndUnsetOnTheCard() throws Exception {
        MemberData member = new MemberData();
        member.mobile = "13900070103";
        member.name = "Ann Wu";
        OrganizationFragmentActivity contacts = StartDriver.launch(new Intent(StartDriver.app(), OrganizationFragmentActivity.class));
        PushHelper.openMemberDetail(contacts, member);
        Intent asked = resolve(StartDriver.nextStarted(10000), ContactDetailActivity.class.getName());
        final ContactDetailActivity card = StartDriver.launch(asked);
        // the button shows once the card knows the friends
        StartDriver.waitFor("the card's top-contact button", () -> card.addTopContactBtn.getVisibility() == android.view.View.VISIBLE);
        StartDriver.click(card, R.id.per_detail_add_Top_contact);
        final java.util.Map<String, java.util.Map<String, org.json.JSONObject>> friends = driver.backend.friendsOf;
        StartDriver.waitFor("the top contact stored", () -> friends.containsKey(MOBILE) && friends.get(MOBILE).size() == 1
                && card.remarkEditBtn.getVisibility() == android.view.View.VISIBLE);

        final ContactDetailActivity again = StartDriver.launch(asked);
        StartDriver.waitFor("the card's top-contact button", () -> again.addTopContactBtn.getVisibility() == android.view.View.VISIBLE);
        StartDriver.click(again, R.id.per_detail_add_Top_contact);
        StartDriver.waitFor("the top contact unset", () -> friends.get(MOBILE).isEmpty()
                && again.remarkEditBtn.getVisibility() == android.view.View.GONE);
    }

    /** A member made a top contact on a second card is one on the first card too, which unsets it on both. */
    @Test
    public void topContactSetOnAnotherCardIsUnsetOnThisOne() throws Exception {
        MemberData member = new MemberData();
        member.mobile = "13900070104";
        member.name = "Bo Lin";
        OrganizationFragmentActivity contacts = StartDriver.launch(new Intent(StartDriver.app(), OrganizationFragmentActivity.class));
        PushHelper.openMemberDetail(contacts, member);
        Intent asked = resolve(StartDriver.nextStarted(10000), ContactDetailActivity.class.getName());
        final ContactDetailActivity card = StartDriver.launch(asked);
        final ContactDetailActivity other = StartDriver.launch(asked);
        StartDriver.waitFor("the cards' top-contact buttons", () -> card.addTopContactBtn.getVisibility() == android.view.View.VISIBLE
                && other.addTopContactBtn.getVisibility() == android.view.View.VISIBLE);
        StartDriver.click(other, R.id.per_detail_add_Top_contact);
        final java.util.Map<String, java.util.Map<String, org.json.JSONObject>> friends = driver.backend.friendsOf;
        StartDriver.waitFor("the top contact shown on the first card", () -> friends.containsKey(MOBILE) && friends.get(MOBILE).size() == 1
                && card.remarkEditBtn.getVisibility() == android.view.View.VISIBLE);

        StartDriver.click(card, R.id.per_detail_add_Top_contact);
        StartDriver.waitFor("the top contact unset on both cards", () -> friends.get(MOBILE).isEmpty()
                && card.remarkEditBtn.getVisibility() == android.view.View.GONE
                && other.remarkEditBtn.getVisibility() == android.view.View.GONE);
    }

    /** A top contact the server keeps but this phone has not stored yet is unset on its card. */
    @Test
    public void topContactKeptAtTheServerIsUnsetOnTheCard() throws Exception {
        final java.util.Map<String, org.json.JSONObject> kept = new java.util.LinkedHashMap<String, org.json.JSONObject>();
        kept.put("901", new org.json.JSONObject().put("primarykey", "901").put("mobile", "13900070105").put("remark", ""));
        driver.backend.friendsOf.put(MOBILE, kept);
        MemberData member = new MemberData();
        member.mobile = "13900070105";
        member.name = "Cai Ming";
        OrganizationFragmentActivity contacts = StartDriver.launch(new Intent(StartDriver.app(), OrganizationFragmentActivity.class));
        PushHelper.openMemberDetail(contacts, member);
        final ContactDetailActivity card = StartDriver.launch(resolve(StartDriver.nextStarted(10000), ContactDetailActivity.class.getName()));
        StartDriver.waitFor("the card showing the top contact", () -> card.addTopContactBtn.getVisibility() == android.view.View.VISIBLE
                && card.remarkEditBtn.getVisibility() == android.view.View.VISIBLE);
        StartDriver.click(card, R.id.per_detail_add_Top_contact);
        StartDriver.waitFor("the top contact unset", () -> kept.isEmpty()
                && card.remarkEditBtn.getVisibility() == android.view.View.GONE);
    }

    @Test
    public void namedScreensAndFilesResolveThroughTheManifest() throws Exception {
        WeexSDK.getInstance().openWeexActivity(driver.backend.base() + "/weex/page.js");
        resolve(StartDriver.nextStarted(5000), WeexViewActivity.class.getName());
        WeexSDK.getInstance().openWeexActivity("file:///sdcard/page.js");
        resolve(StartDriver.nextStarted(5000), WeexViewActivity.class.getName());
        WeexSDK.getInstance().openWeexActivity("", "A1");
        resolve(StartDriver.nextStarted(5000), WeexFragmentActivity.class.getName());
        Intent conf = new Intent(StartDriver.app().getString(R.string.action_conf)).setPackage(StartDriver.app().getPackageName());
        resolve(conf, "com.ralreno.oncon.app.conf.ConfActivity");

        File file = new File(StartDriver.app().getExternalFilesDir(null), "report.pdf");
        Uri uri = CommonUtils.getFileUri(StartDriver.app(), file);
        assertEquals("content", uri.getScheme());
        assertEquals("com.myyule.android.provider", uri.getAuthority());
        assertEquals("com.ralreno.myyule.activity.UI_SearchClassActivity",
                com.ralreno.oncon.application.MyApplication.myyuleSchoolClass);
    }

    private static Intent clickFor(android.app.Activity screen, int id) throws Exception {
        StartDriver.click(screen, id);
        Intent next = StartDriver.nextStarted(10000);
        assertNotNull("no screen after clicking " + screen.getResources().getResourceEntryName(id), next);
        return next;
    }

    /** The screen the system would start for the intent; it must be the expected one. */
    private static Intent resolve(Intent intent, String expected) {
        ResolveInfo info = StartDriver.app().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing answers " + intent, info);
        assertEquals(expected, info.activityInfo.name);
        return new Intent(intent).setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
    }
}
