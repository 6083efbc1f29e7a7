package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralreno.oncon.data.ExperienceAccountData;

import java.util.ArrayList;

/**
 * 体验账号选择框: lists the demo accounts; a tap reports the position to the listener.
 */
public class ExperiencePopup extends PopupWindow {

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }

    public ItemSelectListener itemSelectListener;
    public final ArrayList<ExperienceAccountData> accounts = new ArrayList<ExperienceAccountData>();

    public ExperiencePopup(Context context) {
        super(context);
        ListView listView = new ListView(context);
        final ArrayList<String> names = new ArrayList<String>();
        for (ExperienceAccountData account : accounts) {
            names.add(account.title != null ? account.title : account.accountName);
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                names.clear();
                for (ExperienceAccountData account : accounts) {
                    names.add(account.title != null ? account.title : account.accountName);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(position);
                }
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public ArrayList<ExperienceAccountData> getAccounts() {
        return accounts;
    }
}
