/*
 * Backs a list view of school names with a plain ArrayList of strings. It reuses row views and
 * keeps each row's name TextView in a holder stored in the view tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.myyule.android.R;

import java.util.ArrayList;

public class SchoolListAdapter extends BaseAdapter {

    public Context context;

    public ArrayList<String> schools;

    public SchoolListAdapter(Context context,ArrayList<String> schools){
        this.context = context;
        this.schools = schools;
    }

    @Override
    public int getCount() {
        // The list must not be null; it is used as given.
        return schools.size();
    }

    @Override
    public Object getItem(int i) {
        return schools.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View v = view;

        SchoolItemHolder.ViewHolder mViewHolder = null;

        // A row is inflated only when no recycled view is passed in; otherwise its holder is read
        // back from the tag.
        if(v == null){
            v = LayoutInflater.from(context).inflate(
                    R.layout.school_list_item, null);
            mViewHolder = new SchoolItemHolder.ViewHolder();
            mViewHolder.nameView = (TextView) v.findViewById(R.id.school_name);
            v.setTag(mViewHolder);
        }else{
            mViewHolder = (SchoolItemHolder.ViewHolder) v.getTag();
        }

        mViewHolder.nameView.setText(schools.get(i));

        return v;
    }
}
