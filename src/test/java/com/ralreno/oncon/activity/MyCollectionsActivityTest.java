package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
