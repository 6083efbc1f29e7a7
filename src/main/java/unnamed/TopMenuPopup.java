package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.TitleTopCenterAdapter;
import com.ralreno.oncon.data.TitleTopCenterData;

import java.util.ArrayList;

/**
 * The drop-down menu under a title: a list of TitleTopCenterData names in a popup window. The
 * caller shows popupWindow and listens to listView's item clicks.
 */
public class TopMenuPopup {

    public Context context;
    public PopupWindow popupWindow;
    public ListView listView;
    public ArrayList<TitleTopCenterData> items = new ArrayList<TitleTopCenterData>();
    public TitleTopCenterAdapter adapter;

    public TopMenuPopup(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.top_center_popwindow, null);
        listView = (ListView) view.findViewById(R.id.titlecenter_listview);
        adapter = new TitleTopCenterAdapter(context, items);
        listView.setAdapter(adapter);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setValues(ArrayList<TitleTopCenterData> values) {
        items.clear();
        items.addAll(values);
        adapter.notifyDataSetChanged();
    }
}
