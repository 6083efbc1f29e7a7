package com.ralreno.oncon.app.contact.customer;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.AppCenterPath;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.FragmentMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A customer without the app is invited from the customer's card; the backend replacement keeps
 * the invitation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class CustomerInvitationTest {

    private static final String MOBILE = "13902040021";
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
    public void customerWithoutTheAppIsInvited() throws Exception {
        FragmentMainActivity main = MusicTests.register(driver, MOBILE, "secret1", "Ann");
        AppCenterPath.offer(driver, MOBILE, "cust", "Customers", "native://contact_customer");
        driver.backend.customerDept("0").getJSONArray("custs").put(new JSONObject().put("client_id", "C1").put("client_name", "Bob")
                .put("mphone", "13902040022").put("priv_type", "M"));

        final OrgActivity org = StartDriver.launch(AppCenterPath.open(main, "Customers"));
        StartDriver.waitFor("Bob listed", () -> org.items.size() == 1);
        org.listView.performItemClick(org.listView.getAdapter().getView(0, null, org.listView), 0, 0);
        final CustomerDetailActivity card = StartDriver.follow(30000);
        final TextView invite = (TextView) card.findViewById(R.id.friend_detail_TV_ChatOrInvite);
        StartDriver.waitFor("the invite button", () -> card.getString(R.string.invite).equals(invite.getText().toString()));
        invite.performClick();
        StartDriver.waitFor("the invitation kept", () -> driver.backend.publicAccountsApi.invitations.size() == 1);
        JSONObject sent = driver.backend.publicAccountsApi.invitations.get(0);
        assertEquals(MOBILE, sent.getString("invite_person"));
        assertEquals("13902040022", sent.getString("invited_person"));
        final String shown = card.getString(R.string.invite) + card.getString(R.string.success);
        StartDriver.waitFor("the outcome shown", () -> shown.equals(StartDriver.lastToast()));
    }
}
