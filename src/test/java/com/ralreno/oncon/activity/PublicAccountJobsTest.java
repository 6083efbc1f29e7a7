package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.AppUser;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.publicaccount.MyPublicAccountListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccAttentionActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccUnAttentionActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccountListActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccountSearchActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccountSubSearchActivity;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.PublicAccountManager;

/**
 * Public accounts against the backend replacement, after a login on the login screen: the
 * operator's accounts found by the search, followed from their page, their messages switched off
 * and the followed accounts listed on the contacts' public account page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class PublicAccountJobsTest {

    private static final String MOBILE = "13902040001";

    private StartDriver driver;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        user = driver.backend.register(MOBILE, "pw2041");
        driver.backend.appsApi.industries.put(new JSONObject().put("code", "I1").put("name", "News"))
                .put(new JSONObject().put("code", "I2").put("name", "Sport"));
        driver.backend.appsApi.publicAccounts.put(new JSONObject().put("pubaccount_id", "P2041").put("pubaccount_name", "Daily News")
                .put("industry_code", "I1").put("pubaccount_desc", "Every morning").put("is_auth", "0")
                .put("model", "dev").put("button", new JSONArray().put(new JSONObject().put("name", "Latest").put("type", "click").put("key", "K1"))))
                .put(new JSONObject().put("pubaccount_id", "P2042").put("pubaccount_name", "Ball Club")
                .put("industry_code", "I2").put("pubaccount_desc", "Matches").put("is_auth", "0"))
                .put(new JSONObject().put("pubaccount_id", "P2043").put("pubaccount_name", "Ball Shop")
                .put("industry_code", "I2").put("pubaccount_desc", "Shoes").put("is_auth", "0"));
    }

    @After
    public void tearDown() {
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    /**
     * The search of the public account list finds the accounts by a part of their name; the one
     * tapped opens as the server knows it, is followed there, and its messages are switched off,
     * which its page shows again when opened anew.
     */
    @Test
    public void searchedAccountIsFollowedAndItsMessagesSwitchedOff() throws Exception {
        AppUser.logIn(MOBILE, "pw2041");
        // the user taps the screens: they are in touch mode
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // as the title button of the user's public accounts opens it
        PublicAccountListActivity list = StartDriver.launch(new Intent(StartDriver.app(), PublicAccountListActivity.class));
        StartDriver.click(list, R.id.common_title_TV_right);
        final PublicAccountSearchActivity search = StartDriver.follow(5000);
        // the tap on the search field focuses it
        search.searchBar.searchEdit.requestFocus();
        Intent keywordScreen = StartDriver.nextStarted(5000);
        PublicAccountSubSearchActivity keyword = StartDriver.launch(keywordScreen);
        keyword.searchBar.editText.setText("ball");
        keyword.searchBar.searchButton.performClick();
        shadowOf(search).receiveResult(keywordScreen, shadowOf(keyword).getResultCode(), shadowOf(keyword).getResultIntent());
        StartDriver.waitFor("the accounts found", () -> search.results != null && search.results.size() == 2);
        assertEquals("Ball Club", search.results.get(0).name);

        search.resultList.performItemClick(search.resultList.getAdapter().getView(0, null, search.resultList), 0, 0);
        Intent page = StartDriver.nextStarted(30000);
        assertNotNull("no account page, toast: " + StartDriver.lastToast(), page);
        assertEquals(PublicAccUnAttentionActivity.class.getName(), page.getComponent().getClassName());
        PublicAccUnAttentionActivity unfollowed = StartDriver.launch(page);
        assertTrue(StartDriver.texts(unfollowed).contains("Matches"));
        StartDriver.click(unfollowed, R.id.add_attention);
        final PublicAccAttentionActivity followed = StartDriver.follow(30000);
        assertTrue(user.getJSONObject("pubaccounts").has("P2042"));
        StartDriver.waitFor("messages received", () -> followed.receiveMsgToggle.isSelected());

        StartDriver.click(followed, R.id.togglebutton_recive_msg);
        StartDriver.waitFor("messages switched off", () -> !followed.receiveMsgToggle.isSelected());
        final PublicAccAttentionActivity again = StartDriver.launch(new Intent(StartDriver.app(), PublicAccAttentionActivity.class)
                .putExtra("id", "P2042"));
        StartDriver.waitFor("the account read again", () -> again.publicAccount != null && "0".equals(again.publicAccount.is_receive));
        assertFalse(again.receiveMsgToggle.isSelected());
    }

    /**
     * An account followed on the list is on the user's public account page after the contacts'
     * refresh; its chat, opened from there, fetches the account's menus, which the chat offers
     * when opened again.
     */
    @Test
    public void followedAccountIsListedAndItsChatOffersItsMenus() throws Exception {
        followFirstAccount();

        // the contacts (the skin's community button), the long press on its title that syncs them again
        OrganizationFragmentActivity contacts = StartDriver.launch(new Intent(StartDriver.app(), OrganizationFragmentActivity.class));
        contacts.findViewById(R.id.yxTitle_Right_LL_RLCenter).performLongClick();
        OrganizationFragment fragment = (OrganizationFragment) contacts.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        OrganizationActivityTest.clickRow(fragment.listView, StartDriver.app().getString(R.string.public_account));
        final MyPublicAccountListActivity mine = StartDriver.follow(5000);
        StartDriver.waitFor("the followed account listed", () -> mine.accountList != null && mine.accountList.size() == 1);
        assertEquals("Daily News", mine.accountList.get(0).name);

        // its tile opens the account's page, whose button opens the account's chat
        StartDriver.waitFor("the first page of tiles", () -> mine.gridViews.get(0).getAdapter() != null);
        View tile = mine.gridViews.get(0).getAdapter().getView(0, null, mine.gridViews.get(0));
        ((ViewGroup) tile).getChildAt(0).performClick();
        PublicAccAttentionActivity page = StartDriver.follow(5000);
        StartDriver.click(page, R.id.add_attention);
        Intent chat = StartDriver.nextStarted(5000);
        assertEquals(IMMessageListActivity.class.getName(), chat.getComponent().getClassName());
        IMMessageListActivity first = StartDriver.launch(chat);
        assertEquals(View.GONE, first.inputBar.switchToMenu.getVisibility());
        StartDriver.waitFor("the account's menus stored", () -> new PublicAccountManager(StartDriver.app()).findAccount("P2041").menus.size() == 1);
        IMMessageListActivity again = StartDriver.launch(new Intent(chat));
        assertEquals(View.VISIBLE, again.inputBar.switchToMenu.getVisibility());
    }

    /** A followed account, opened from the public account list, reported from its page's menu: the server keeps the report. */
    @Test
    public void accountReportedFromItsMenu() throws Exception {
        PublicAccountListActivity list = followFirstAccount();
        list.listView.performItemClick(list.adapter.getView(0, null, list.listView), list.listView.getHeaderViewsCount(), 0);
        PublicAccAttentionActivity page = StartDriver.follow(30000);

        StartDriver.click(page, R.id.common_title_TV_right);
        android.widget.Button report = (android.widget.Button) page.moreMenu.itemsView.getChildAt(1);
        assertEquals(page.getString(R.string.Reported), report.getText().toString());
        report.performClick();
        StartDriver.waitFor("the report kept", () -> driver.backend.appsApi.reports.stream().anyMatch(r -> "report_op_action".equals(r.optString("type"))
                && "P2041".equals(r.optString("relation_id")) && MOBILE.equals(r.optString("username"))));
    }

    /** The user logs in and follows the first account of the public account list, which stays open. */
    private PublicAccountListActivity followFirstAccount() throws Exception {
        AppUser.logIn(MOBILE, "pw2041");
        final PublicAccountListActivity list = StartDriver.launch(new Intent(StartDriver.app(), PublicAccountListActivity.class));
        StartDriver.waitFor("the first industry's accounts", () -> list.adapter != null && list.adapter.getCount() == 1);
        list.adapter.getView(0, null, list.listView).findViewById(R.id.add_att_Btn).performClick();
        StartDriver.waitFor("the account followed", () -> user.has("pubaccounts") && user.getJSONObject("pubaccounts").has("P2041"));
        return list;
    }
}
