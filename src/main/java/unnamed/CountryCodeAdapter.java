package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the country code picker ("name +code" entries), each under the letter of its name's
 * spelling when it is the first of that letter ("#" for other characters). alphaIndex gives the
 * first row of each letter for the letter bar. A tap returns the code ("+86") as
 * key_country_code.
 */
public class CountryCodeAdapter extends BaseAdapter {

    public Activity activity;
    public ArrayList<String> list;
    public HashMap<String, Integer> alphaIndex = new HashMap<String, Integer>();
    public String[] sections = new String[0];

    public CountryCodeAdapter(Activity activity, ArrayList<String> list) {
        this.activity = activity;
        this.list = list;
        initScetion();
    }

    /** Recomputes the letters of the rows and alphaIndex for the current list. */
    public void initScetion() {
        alphaIndex.clear();
        sections = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            String spelling = PinyinUtils.toPinyin(list.get(i)).trim();
            char c = spelling.length() > 0 ? Character.toUpperCase(spelling.charAt(0)) : '#';
            sections[i] = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
            if (!alphaIndex.containsKey(sections[i])) {
                alphaIndex.put(sections[i], i);
            }
        }
    }

    /** The code of an entry: from its last "+" on, or the whole entry when it has none. */
    public static String codeOf(String entry) {
        int plus = entry.lastIndexOf('+');
        return plus >= 0 ? entry.substring(plus).trim() : entry.trim();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.country_code_item, parent, false);
        }
        final String entry = list.get(position);
        TextView alphaView = (TextView) convertView.findViewById(R.id.country_alpha);
        boolean first = position < sections.length && alphaIndex.get(sections[position]) == position;
        alphaView.setVisibility(first ? View.VISIBLE : View.GONE);
        alphaView.setText(first ? sections[position] : "");
        ((TextView) convertView.findViewById(R.id.country_name)).setText(entry);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("key_country_code", codeOf(entry));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
        return convertView;
    }
}
