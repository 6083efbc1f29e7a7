package com.ralreno.myyule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.myyule.android.R;
import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.myyule.data.AttentionAndFansListData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.StartDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A followed user's card, opened from the user's space: the sex and the organisation the user
 * has at the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class FriendCardTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
    }

    @Test
    public void followedUsersCardShowsSexAndOrganisation() throws Exception {
        MusicTests.register(driver, "13902040041", "secret1", "Bob");
        driver.backend.users.get("13902040041").put("sex", "1").put("companies", new JSONArray().put(new JSONObject()
                .put("enter_code", "E2044").put("enter_name", "Acme").put("role", "1").put("audit_status", "2").put("isprimary", "1")));
        MusicTests.register(driver, "13902040042", "secret1", "Ann");
        Bundle bob = new Bundle();
        bob.putString("userid", "13902040041");
        UI_SpaceActivity space = StartDriver.launch(new Intent(StartDriver.app(), UI_SpaceActivity.class).putExtras(bob));
        MusicTests.waitForTexts(space, "Bob");
        StartDriver.click(space, R.id.m_space_atten);
        StartDriver.waitFor("followed at the server", () -> driver.backend.follows.containsKey("13902040042"));

        // the user's follows, Bob's space from there, Bob's card from its head picture
        final UI_AttentionAndFansActivity mine = StartDriver.launch(new Intent(StartDriver.app(), UI_AttentionAndFansActivity.class)
                .putExtra("type", "0"));
        final ListView hot = mine.findViewById(R.id.artist_hot_listview);
        StartDriver.waitFor("my follows listed", () -> hot.getAdapter() != null && hot.getAdapter().getCount() == 1);
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        UI_OtherDomainActivity other = MusicTests.next(UI_OtherDomainActivity.class);
        assertEquals("Bob", ((AttentionAndFansListData) other.getIntent().getSerializableExtra("artist")).nickName);
        other.findViewById(R.id.headerview_avatar).performClick();
        final FriendDetailActivity card = MusicTests.next(FriendDetailActivity.class);
        StartDriver.waitFor("Bob's organisation", () -> "Acme".equals(card.enterNameText.getText().toString()));
        assertEquals(card.getString(R.string.detail_man), card.sexText.getText().toString());
    }

    /** The card's contact button adds the user as a contact, and a second tap removes him again. */
    @Test
    public void contactAddedOnTheCardIsRemovedByTheNextTap() throws Exception {
        MusicTests.register(driver, "13902040051", "secret1", "Bob");
        MusicTests.register(driver, "13902040052", "secret1", "Ann");
        PersonInfoData bob = new PersonInfoData();
        bob.mobile = "13902040051";
        bob.name = "Bob";
        final FriendDetailActivity card = StartDriver.launch(new Intent(StartDriver.app(), FriendDetailActivity.class)
                .putExtra("person", bob));
        StartDriver.waitFor("the add state", () -> card.addContactButton.isShown() && !card.remarkEdit.isShown());

        StartDriver.click(card, R.id.friend_detail_add_Top_contact);
        StartDriver.waitFor("Bob added", () -> card.remarkEdit.isShown());
        assertEquals(1, driver.backend.friendsOf.get("13902040052").size());
        StartDriver.click(card, R.id.friend_detail_add_Top_contact);
        StartDriver.waitFor("the second tap answered", () -> !card.remarkEdit.isShown()
                || driver.backend.friendsOf.get("13902040052").size() != 1);
        assertTrue(driver.backend.friendsOf.get("13902040052").isEmpty());
    }
}
