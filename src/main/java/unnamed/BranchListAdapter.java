package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.data.EnterpriseBranch;

import java.util.List;

/**
 * Departments to choose from, each indented by its level in the tree.
 */
public class BranchListAdapter extends BaseAdapter {

    public Context context;
    public List<EnterpriseBranch> branches;

    public BranchListAdapter(Context context, List<EnterpriseBranch> branches) {
        this.context = context;
        this.branches = branches;
    }

    @Override
    public int getCount() {
        return branches == null ? 0 : branches.size();
    }

    @Override
    public Object getItem(int position) {
        return branches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        EnterpriseBranch branch = branches.get(position);
        TextView text = (TextView) convertView;
        text.setText(branch.name);
        text.setPadding((branch.level + 1) * 24, text.getPaddingTop(), text.getPaddingRight(), text.getPaddingBottom());
        return convertView;
    }
}
