package com.ralreno.onloc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ralreno.onloc.OnlocTests;
import com.ralreno.onloc.entry.Announce;
import com.ralreno.onloc.entry.LocationInfo;
import com.ralreno.onloc.entry.MobileLocLogBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * onloc.db (v22) through DatabaseMan: every adapter gets its tables and the shared connection, and
 * the buffered fixes, log requests and notices are written and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManTest {

    private DatabaseMan db;

    @Before
    public void setUp() throws Exception {
        OnlocTests.fresh();
        db = DatabaseMan.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void adaptersCreateWriteAndReadTheirTables() {
        assertEquals(DatabaseMan.DATABASE_VERSION, db.sqliteDatabase.getVersion());

        LocationDbAdapter locations = (LocationDbAdapter) db.getDbAdapter("LocationDbAdapter");
        LocationInfo fix = new LocationInfo();
        fix.setLongitude("116.397000");
        fix.setLatitude("39.908000");
        fix.setSubmitTime("2024-05-06 09:00:00");
        long row = locations.insertWUP(fix);
        Cursor buffered = locations.fetchWUP();
        assertEquals(1, buffered.getCount());
        assertEquals("116.397000", buffered.getString(1));
        buffered.close();
        assertTrue(locations.deleteWUP(row));

        AppLogDbAdapter logs = (AppLogDbAdapter) db.getDbAdapter("AppLogDbAdapter");
        MobileLocLogBean log = new MobileLocLogBean();
        log.setLog_id("7");
        log.setLog_type("0");
        log.setFetch_date("20240506");
        log.setFetch_status("0");
        logs.save(log);
        assertEquals(1, logs.findByFetchStatus("0").size());
        log.setFetch_status("1");
        log.setLog_path("group1/M00/log.zip");
        logs.update(log);
        assertEquals(0, logs.findByFetchStatus("0").size());
        assertEquals("group1/M00/log.zip", logs.findByFetchStatus("1").get(0).getLog_path());

        AnnounceDbAdapter notices = (AnnounceDbAdapter) db.getDbAdapter("AnnounceDbAdapter");
        Announce notice = new Announce();
        notice.setNumber("N1");
        notice.setTitle("Meeting");
        assertTrue(notices.insertAnnounce(notice) > 0);
        notices.del();
        Cursor left = db.sqliteDatabase.rawQuery("select count(*) from " + AnnounceDbAdapter.DATABASE_TABLE, null);
        left.moveToFirst();
        assertEquals(0, left.getInt(0));
        left.close();
    }
}
