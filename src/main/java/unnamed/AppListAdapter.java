package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.ArrayList;

/**
 * The app store's apps of a class: logo, name, author and whether the user has it (installed on
 * the device or ordered). Each row carries its position as tag R.id.tag_position.
 */
public class AppListAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<PersonAppData> apps;

    public AppListAdapter(Context context, ArrayList<PersonAppData> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonAppData app = apps.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int size = context.getResources().getDimensionPixelSize(R.dimen.appcenter_item_height);
        ImageView icon = new ImageView(context);
        row.addView(icon, new LinearLayout.LayoutParams(size, size));
        FaceHelper.loadPicByGlide(context, app.app_logo_url, "", R.drawable.app_default, icon);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(context);
        name.setText(app.app_name);
        TextView author = new TextView(context);
        author.setText(app.app_author);
        texts.addView(name);
        texts.addView(author);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView status = new TextView(context);
        status.setText(app.localInstalled || "1".equals(app.install_status) ? R.string.app_installed : R.string.moreapp_install);
        row.addView(status);
        row.setTag(R.id.tag_position, position);
        return row;
    }
}
