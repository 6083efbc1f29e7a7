package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PublicAccountData;

import java.util.ArrayList;

/**
 * Rows of one search result list: the people found on the phone (type -1: groups, contacts,
 * colleagues, public accounts) or the server's hits (AppEntry: title, author and time). As a
 * section of the combined view (isSection) it shows at most 5 rows. A tapped hit opens it.
 */
public class SectionAdapter extends BaseAdapter {
    public Context context;
    public ArrayList items;
    public int type;
    public boolean isSection;

    public SectionAdapter(Context context, ArrayList items, int type, boolean isSection) {
        this.context = context;
        this.items = items;
        this.type = type;
        this.isSection = isSection;
    }

    @Override
    public int getCount() {
        return isSection ? Math.min(5, items.size()) : items.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.app_search_main_item, parent, false);
        }
        TextView title = convertView.findViewById(R.id.title);
        TextView desc = convertView.findViewById(R.id.desc);
        final Object item = items.get(position);
        String name = String.valueOf(item);
        String detail = "";
        if (item instanceof AppEntry) {
            AppEntry entry = (AppEntry) item;
            name = TextUtils.isEmpty(entry.title) ? entry.content : entry.title;
            detail = (entry.author == null ? "" : entry.author) + " " + (entry.time == null ? "" : entry.time);
        } else if (item instanceof MemberData) {
            name = ((MemberData) item).name;
            detail = ((MemberData) item).mobile;
        } else if (item instanceof FriendData) {
            name = ((FriendData) item).contactName;
            detail = ((FriendData) item).mobile;
        } else if (item instanceof SIXmppGroupInfo) {
            name = ((SIXmppGroupInfo) item).name;
        } else if (item instanceof PublicAccountData) {
            name = ((PublicAccountData) item).name;
        }
        title.setText(name);
        desc.setText(detail.trim());
        convertView.setOnClickListener(item instanceof AppEntry ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SearchController(context).openResult((AppEntry) item);
            }
        } : null);
        return convertView;
    }
}
