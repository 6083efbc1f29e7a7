package com.ralreno.oncon.widget;

import static org.junit.Assert.assertEquals;


import com.ralreno.myyule.application.MyyuleApplication;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Contact lists filter as the user types and show everything again once the input is empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class SearchBarTest {

    @Test
    public void typingSearchesEmptyingClears() {
        SearchBar bar = new SearchBar(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<String>();
        bar.searchListener = new SearchBar.OnSearchListener() {
            @Override
            public void search() {
                calls.add("search");
            }

            @Override
            public void clear() {
                calls.add("clear");
            }
        };
        bar.searchEdit.setText("zh");
        bar.clearButton.performClick();
        assertEquals(Arrays.asList("search", "clear"), calls);
        assertEquals("", bar.searchEdit.getText().toString());
    }
}
