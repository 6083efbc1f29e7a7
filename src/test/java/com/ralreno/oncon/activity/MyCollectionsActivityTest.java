package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.data.db.MyCollHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * The favourites: texts the user keeps there are listed, and a search lists only those that hold
 * the searched text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MyCollectionsActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    /** The favourites' "add text": a title and a text, kept; the favourites open again. */
    private static MyCollectionsActivity keep(String text) throws Exception {
        MyCollAddTextActivity add = StartDriver.launch(new Intent(StartDriver.app(), MyCollAddTextActivity.class));
        StartDriver.type(add, R.id.mycoll_addtext_title, "note");
        StartDriver.type(add, R.id.mycoll_addtext_content, text);
        StartDriver.click(add, R.id.common_title_TV_right);
        return StartDriver.follow(1000);
    }

    @Test
    public void searchListsMatchingFavourites() throws Exception {
        driver.backend.register("13900020091", "pw0091");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login("13900020091", "pw0091"));
        keep("apple pie");
        MyCollectionsActivity favourites = keep("banana bread");
        assertEquals(2, favourites.listView.getAdapter().getCount());

        StartDriver.type(favourites, R.id.search_word, "apple");
        favourites.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartDriver.idle();
        assertEquals(1, favourites.listView.getAdapter().getCount());
        assertEquals("apple pie", favourites.collList.get(0).textContent);

        // the kept text opens with its title and its text
        favourites.listView.performItemClick(null, 0, 0);
        MyCollTextActivity text = StartDriver.follow(5000);
        assertTrue(StartDriver.texts(text).containsAll(java.util.Arrays.asList("note", "apple pie")));
    }

    /** A place kept from the favourites' menu is listed with the time it was kept. */
    @Test
    public void keptPlaceHasTheTimeItWasKept() throws Exception {
        driver.backend.register("13900020092", "pw0092");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login("13900020092", "pw0092"));
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) StartDriver.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final LocationQueryActivity place = StartDriver.launch(
                new Intent(StartDriver.app(), LocationQueryActivity.class).putExtra("COLL", "COLL"));
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(39.9);
        gps.setLongitude(116.4);
        gps.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(gps);
        StartDriver.waitFor("the fix", () -> place.lastLocation != null);

        long before = System.currentTimeMillis() / 1000 * 1000;
        StartDriver.click(place, R.id.coll_loc);
        long after = System.currentTimeMillis();
        MyCollectionsActivity favourites = StartDriver.follow(1000);
        String kept = favourites.collList.get(0).time;
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(kept).getTime();
        assertTrue(kept, at >= before && at <= after);
    }

    /** A kept file, a kind the favourites show no own row for, is listed with the time it was kept. */
    @Test
    public void keptFileIsListed() throws Exception {
        driver.backend.register("13900020093", "pw0093");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login("13900020093", "pw0093"));
        SIXmppMessage file = new SIXmppMessage();
        file.id = UUID.randomUUID().toString();
        file.from = "13900020093";
        file.time = System.currentTimeMillis();
        file.contentType = SIXmppMessage.ContentType.TYPE_FILE;
        new MyCollHelper(AccountData.getInstance().getUsername()).insertMessage("", false, file);

        MyCollectionsActivity favourites = StartDriver.launch(new Intent(StartDriver.app(), MyCollectionsActivity.class));
        assertEquals(1, favourites.listView.getAdapter().getCount());
        View row = favourites.listView.getAdapter().getView(0, null, favourites.listView);
        assertTrue(((TextView) row.findViewById(R.id.coll_time)).getText().length() > 0);
    }

    /** A kept picture, tapped in the favourites, is shown. */
    @Test
    public void keptPictureIsShown() throws Exception {
        driver.backend.register("13900020094", "pw0094");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login("13900020094", "pw0094"));
        java.io.File jpg = new java.io.File(StartDriver.app().getCacheDir(), "kept.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(jpg)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        SIXmppMessage picture = new SIXmppMessage();
        picture.id = UUID.randomUUID().toString();
        picture.from = "13900020094";
        picture.time = System.currentTimeMillis();
        picture.contentType = SIXmppMessage.ContentType.TYPE_IMAGE;
        picture.thumbnailFileId = jpg.getPath();
        picture.imagePath = jpg.getPath();
        picture.imageFileId = ".jpg";
        new MyCollHelper(AccountData.getInstance().getUsername()).insertMessage("", false, picture);

        MyCollectionsActivity favourites = StartDriver.launch(new Intent(StartDriver.app(), MyCollectionsActivity.class));
        favourites.listView.performItemClick(null, 0, 0);
        ShowImgActivity shown = StartDriver.follow(5000);
        assertNotNull(shown.bitmap);
        assertTrue(shown.showImg.getDrawable() != null);
    }
}
