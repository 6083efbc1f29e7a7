package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.ralreno.oncon.data.CompanyData;

import java.util.ArrayList;

/**
 * The user's organisations by name (alias when set), the chosen one checked.
 */
public class CompanyAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<CompanyData> companies;
    public int selectedPosition;

    public CompanyAdapter(Context context, ArrayList<CompanyData> companies, int selectedPosition) {
        this.context = context;
        this.companies = companies;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return companies == null ? 0 : companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CompanyData data = companies.get(position);
        CheckedTextView text = (CheckedTextView) convertView;
        text.setText(TextUtils.isEmpty(data.enterAlias) ? data.enterName : data.enterAlias);
        text.setChecked(position == selectedPosition);
        return convertView;
    }
}
