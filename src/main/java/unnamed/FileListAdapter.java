package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the file picker: each item holds "name", "path" and "type" (a folder to open or a file
 * to send); the row shows the name after the folder or file-kind icon.
 */
public class FileListAdapter extends BaseAdapter {

    public enum FileType {
        DIR, FILE
    }

    public final Context context;
    public final ArrayList<HashMap<String, Object>> items;

    public FileListAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
        TextView row;
        if (convertView == null) {
            row = new TextView(context);
            int pad = ImageUtils.dpToPx(context, 10);
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablePadding(pad);
            row.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            row = (TextView) convertView;
        }
        HashMap<String, Object> item = items.get(position);
        String name = (String) item.get("name");
        int icon;
        if (item.get("type") == FileType.DIR) {
            icon = R.drawable.btn_im_file;
        } else {
            int dot = name.lastIndexOf('.');
            icon = MessageUtils.getFileIconRes(dot < 0 ? "" : name.substring(dot + 1).toLowerCase());
        }
        row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        row.setText(name);
        return row;
    }
}
