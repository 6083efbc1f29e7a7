package com.ralreno.oncon.app.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.GridView;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.app.contactchoose.ContactChooseActivity;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import unnamed.ServiceManager;

/**
 * Who can see a post: a friend of the phone's address book picked in the contact chooser
 * ("choose readers") comes back as a reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class SetRightActivityTest {

    /** The phone's address book (the system's contacts provider): its phone numbers. */
    public static class PhoneBook extends ContentProvider {
        public SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table phone (raw_contact_id text, contact_id text, display_name text, data1 text, sort_key text)");
            db.execSQL("insert into phone values ('1', '1', 'Carol', '13900040012', 'Carol')");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("phone", projection, selection, args, null, null, sortOrder);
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
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        ServiceManager.disconnect();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    /** Logs the user in and opens the screen (no screen of this build starts it). */
    private SetRightActivity openRights(String mobile) throws Exception {
        driver.backend.register(mobile, "pw");
        assertNotNull(StartDriver.login(mobile, "pw"));
        return StartDriver.launch(new Intent(StartDriver.app(), SetRightActivity.class));
    }

    @Test
    public void friendPickedInChooserComesBackAsReader() throws Exception {
        SetRightActivity right = openRights("13900040011");
        StartDriver.click(right, R.id.choose_reader_rl);
        Intent chooseIntent = StartDriver.nextStarted(5000);
        ContactChooseActivity choose = StartDriver.launch(chooseIntent);

        // the overview: a header, then the friends of the address book
        assertEquals(2, choose.orgListView.getAdapter().getCount());
        choose.orgListView.performItemClick(null, 1, 1);
        long end = System.currentTimeMillis() + 30000;
        while (choose.friendListView.getAdapter() == null && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(50);
        }
        assertEquals(1, choose.friendListView.getAdapter().getCount());
        choose.friendListView.getAdapter().getView(0, null, choose.friendListView).performClick();
        StartDriver.idle();
        assertEquals(1, choose.selectedListView.getMemberCount());
        choose.selectedListView.getmOKButton().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());

        shadowOf(right).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        GridView readers = (GridView) right.findViewById(R.id.choose_reader_gv);
        assertEquals(1, readers.getAdapter().getCount());
        assertEquals("13900040012", readers.getAdapter().getItem(0));
        StartDriver.click(right, R.id.common_title_TV_right);
        ArrayList<?> members = (ArrayList<?>) shadowOf(right).getResultIntent().getSerializableExtra("members");
        assertEquals("[13900040012]", members.toString());
    }
}
