package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralreno.oncon.data.EnterpriseBranch;
import com.ralreno.oncon.data.EnterpriseEmployee;

import java.util.List;

/**
 * The opened part of an enterprise's tree: departments ("+" closed, "-" opened, with their number
 * of employees) and employees, each indented by its level.
 */
public class EnterpriseBranchAdapter extends ArrayAdapter<EnterpriseBranch> {

    public EnterpriseBranchAdapter(Context context, int resource, List<EnterpriseBranch> branches) {
        super(context, resource, branches);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        EnterpriseBranch branch = getItem(position);
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        text.setPadding(pad * (branch.level + 1), pad, pad, pad);
        if (branch instanceof EnterpriseEmployee) {
            text.setText(branch.name + "  " + (((EnterpriseEmployee) branch).mobile == null ? "" : ((EnterpriseEmployee) branch).mobile));
        } else {
            text.setText((branch.expanded ? "- " : "+ ") + branch.name + " (" + branch.empNumber + ")");
        }
        return text;
    }
}
