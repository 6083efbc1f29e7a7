package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralreno.myyule.application.MyyuleApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class SectionViewProviderTest {

    /**
     * Each section is a disabled header row (item: its DividerItem) followed by its adapter's
     * rows; a change in a section adapter reaches the joined list.
     */
    @Test
    public void headersAndRows() {
        final ArrayList<String> titles = new ArrayList<String>();
        SectionViewProvider provider = new SectionViewProvider() {
            @Override
            public View getHeaderView(String title, int section, View convertView, ViewGroup parent) {
                titles.add(section + ":" + title);
                return new TextView(RuntimeEnvironment.getApplication());
            }
        };
        ArrayList<String> groups = new ArrayList<String>(Arrays.asList("g1", "g2"));
        ArrayAdapter<String> groupAdapter = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, groups);
        provider.addSection("Groups", groupAdapter);
        provider.addSection("Ops", new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, Arrays.asList("o1")));

        assertEquals(5, provider.getCount());
        assertSame(provider.sections.get(0), provider.getItem(0));
        assertEquals("g2", provider.getItem(2));
        assertTrue(provider.getItem(3) instanceof DividerItem);
        assertEquals("o1", provider.getItem(4));
        assertFalse(provider.isEnabled(3));
        assertTrue(provider.isEnabled(4));
        provider.getView(3, null, null);
        assertEquals(Arrays.asList("1:Ops"), titles);

        final int[] changes = {0};
        provider.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        groupAdapter.add("g3");
        assertEquals(1, changes[0]);
        assertEquals(6, provider.getCount());
    }
}
