package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.ArrayList;

/**
 * Rows of the customer organisation screen: customers (CustomerInfo, by name, else nickname) and
 * sub-departments (CustomerDept), in the list's order. deptName, deptId and enterCode name the
 * department shown.
 */
public class CustomerOrgAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Object> items;
    public String deptName;
    public String deptId;
    public String enterCode;

    public CustomerOrgAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_orgnization_item, null);
            convertView.findViewById(R.id.edit).setVisibility(View.GONE);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        ImageView headView = (ImageView) convertView.findViewById(R.id.head);
        Object item = items.get(position);
        if (item instanceof CustomerDept) {
            nameView.setText(((CustomerDept) item).deptName);
            headView.setImageResource(R.drawable.head_myteam);
        } else {
            CustomerInfo customer = (CustomerInfo) item;
            nameView.setText(TextUtils.isEmpty(customer.name) ? customer.nickname : customer.name);
            headView.setImageResource(R.drawable.ic_org_man);
        }
        return convertView;
    }
}
