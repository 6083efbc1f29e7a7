package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.connections.ConnectionsDistOneActivity;
import com.ralreno.oncon.activity.connections.ConnectionsDistTwoActivity;
import com.ralreno.oncon.activity.connections.ConnectionsMainActivity;
import com.ralreno.oncon.data.ConnectionsInfo;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * "My circle": entered from the contacts screen, the phone's contacts go up to the server; the
 * first degree lists the user's contacts, the second degree the contacts of those, each with whom
 * it comes through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class ConnectionsMainActivityTest {

    private static final String ME = "13900020031";
    private static final String BOB = "13900020032";
    private static final String CAROL = "13900020033";

    /** The phone's address book, as the system's contacts provider answers: one contact, Bob. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getPath().equals("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                c.addRow(new Object[]{1, "Bob", 1});
                return c;
            }
            if (uri.getPath().equals("/data/phones")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE});
                c.addRow(new Object[]{1, BOB, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
                return c;
            }
            return new MatrixCursor(projection != null ? projection : new String[]{"data1", "data2"});
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    private static boolean lists(ConnectionsDistOneActivity one, String name) {
        return one.connections != null && one.connections.size() == 1 && name.equals(one.connections.get(0).name);
    }

    @Test
    public void circleListsFirstAndSecondDegree() throws Exception {
        driver.backend.register(ME, "pw0031");
        driver.backend.register(BOB, "pw0032");
        // Bob's own phone put up his contacts (Carol, and the user) and his work
        driver.backend.answer("sync_put", new JSONObject().put("account", BOB).put("contacts", new JSONArray()
                .put(new JSONObject().put("uuid", "b1").put("name", "Carol").put("mphone1", CAROL))
                .put(new JSONObject().put("uuid", "b2").put("name", "Me").put("mphone1", ME))));
        driver.backend.answer("account_baseinfo_set", new JSONObject().put("mobile", BOB).put("company", "Acme").put("jobtitle", "Dev"));
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(ME, "pw0031"));

        OrganizationActivity contacts = StartDriver.launch(
                new Intent(StartDriver.app(), OrganizationActivity.class).putExtra("launch", 1));
        OrganizationActivityTest.clickRow(contacts.listView, contacts.getString(R.string.mycircle));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.idle();
        ConnectionsMainActivity circle = StartDriver.follow(1000);
        StartDriver.waitFor("the phone's contacts on the server",
                () -> driver.backend.users.get(ME).optJSONObject("phonecontacts") != null);

        StartDriver.click(circle, R.id.activity_connections_dist1);
        final ConnectionsDistOneActivity one = StartDriver.follow(1000);
        StartDriver.waitFor("Bob in the first degree", () -> lists(one, "Bob"));
        assertEquals("Acme Dev", one.connections.get(0).workinfo);

        StartDriver.click(circle, R.id.activity_connections_dist2);
        final ConnectionsDistTwoActivity two = StartDriver.follow(1000);
        StartDriver.waitFor("Carol in the second degree",
                () -> two.connections != null && two.connections.size() == 1);
        ConnectionsInfo carol = two.connections.get(0);
        assertEquals("Carol", carol.name);
        assertEquals("Bob", carol.relationship);
        assertEquals(BOB, carol.intermobile);
    }

    /** Once Bob's contacts are gone, a pull-down on the second degree empties it and says so. */
    @Test
    public void secondDegreeEmptiedByAPullDown() throws Exception {
        driver.backend.register(ME, "pw0031");
        driver.backend.register(BOB, "pw0032");
        driver.backend.answer("sync_put", new JSONObject().put("account", ME).put("contacts", new JSONArray()
                .put(new JSONObject().put("uuid", "m1").put("name", "Bob").put("mphone1", BOB))));
        driver.backend.answer("sync_put", new JSONObject().put("account", BOB).put("contacts", new JSONArray()
                .put(new JSONObject().put("uuid", "b1").put("name", "Carol").put("mphone1", CAROL))));
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(ME, "pw0031"));
        // as the circle screen opens it
        final ConnectionsDistTwoActivity two = StartDriver.launch(new Intent(StartDriver.app(), ConnectionsDistTwoActivity.class));
        StartDriver.waitFor("Carol in the second degree", () -> two.connections != null && two.connections.size() == 1);
        driver.backend.users.get(BOB).remove("phonecontacts");
        two.refresh();
        StartDriver.waitFor("the emptied second degree", () -> two.connections.isEmpty()
                && two.emptyMessage.equals(two.emptyText.getText().toString()));
    }
}
