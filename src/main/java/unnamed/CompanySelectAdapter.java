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
 * The user's organisations a post may be shown to, each checked when chosen (isSelect).
 */
public class CompanySelectAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<CompanyData> companies;

    public CompanySelectAdapter(Context context, ArrayList<CompanyData> companies) {
        this.context = context;
        this.companies = companies;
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
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        CompanyData data = companies.get(position);
        CheckedTextView text = (CheckedTextView) convertView;
        text.setText(TextUtils.isEmpty(data.enterAlias) ? data.enterName : data.enterAlias);
        text.setChecked(data.isSelect);
        return convertView;
    }
}
