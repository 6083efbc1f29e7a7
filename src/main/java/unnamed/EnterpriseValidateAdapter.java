package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.data.Enterprise;

import java.util.ArrayList;

/**
 * The enterprises the user registered: name and code, with the review state.
 */
public class EnterpriseValidateAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Enterprise> enterprises;

    public EnterpriseValidateAdapter(Context context, ArrayList<Enterprise> enterprises) {
        this.context = context;
        this.enterprises = enterprises;
    }

    @Override
    public int getCount() {
        return enterprises == null ? 0 : enterprises.size();
    }

    @Override
    public Object getItem(int position) {
        return enterprises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Enterprise enterprise = enterprises.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(enterprise.enter_name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(enterprise.enter_code + "  " + enterprise.validateStatus);
        return convertView;
    }
}
