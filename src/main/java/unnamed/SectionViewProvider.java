package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins several adapters into one list, each section led by a header row. The header row's item
 * is the section's DividerItem; its view comes from getHeaderView. Header rows are not
 * clickable.
 */
public abstract class SectionViewProvider extends BaseAdapter {

    public static final int TYPE_SECTION_HEADER = 0;

    public final List<DividerItem> sections = new ArrayList<DividerItem>();

    public final DataSetObserver sectionObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    /**
     * Draws the header of a section. title is the section's title (or header type), section its
     * index.
     */
    public abstract View getHeaderView(String title, int section, View convertView, ViewGroup parent);

    public void addSection(String title, Adapter adapter) {
        sections.add(new DividerItem(title, adapter));
        adapter.registerDataSetObserver(sectionObserver);
    }

    @Override
    public Object getItem(int position) {
        for (DividerItem section : sections) {
            int size = section.adapter.getCount() + 1;
            if (position == 0) {
                return section;
            }
            if (position < size) {
                return section.adapter.getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (DividerItem section : sections) {
            total += section.adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public int getViewTypeCount() {
        int total = 1;
        for (DividerItem section : sections) {
            total += section.adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for (DividerItem section : sections) {
            int size = section.adapter.getCount() + 1;
            if (position == 0) {
                return TYPE_SECTION_HEADER;
            }
            if (position < size) {
                return type + section.adapter.getItemViewType(position - 1);
            }
            position -= size;
            type += section.adapter.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionIndex = 0;
        for (DividerItem section : sections) {
            int size = section.adapter.getCount() + 1;
            if (position == 0) {
                return getHeaderView(section.title, sectionIndex, convertView, parent);
            }
            if (position < size) {
                return section.adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
            sectionIndex++;
        }
        return null;
    }
}
