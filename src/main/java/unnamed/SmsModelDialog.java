/*
 * Builds a title-less dialog listing SMS templates held by the MmsModelManager singleton. The
 * constructor inflates the layout, sets its margins and wires the list to a click listener and an
 * adapter. The adapter reads manager.items on every call, so the rows follow whatever that list
 * holds when the list is drawn.
 */
package unnamed;

import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.util.ArrayList;

public class SmsModelDialog implements AdapterView.OnItemClickListener {
    // 列表组件
    public ListView listView = null;
    // 短信模板管理
    public MmsModelManager manager;
    // 主窗口
    public BaseActivity activity;
    // 模板窗口
    public Dialog dialog = null;
    public Handler handler;

    public SmsModelDialog(BaseActivity activity) {
        this.activity = activity;

        activity.getAssets();

        dialog = new Dialog(this.activity, android.R.style.Theme_Dialog);

        View dialogView = LayoutInflater.from(this.activity).inflate(
                R.layout.mas_sms_list, null);
        RelativeLayout.LayoutParams dialoglp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Margins are raw pixel values (45 left and right, 120 top, 60 bottom) with no density
        // scaling.
        dialoglp.setMargins(
                45,
                120,
                45,
                60);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView, dialoglp);
        listView = (ListView) dialogView.findViewById(R.id.sms_model_list);

        // Row clicks go to a separate SmsModelItemClickListener given this dialog, not to the
        // onItemClick below.
        listView.setOnItemClickListener(new SmsModelItemClickListener(this));

        // The adapter reads manager lazily, so manager has to be assigned before setAdapter lets
        // the list ask for its count.
        manager = MmsModelManager.getInstance();
        listView.setAdapter(new SmsModelAdapter());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

    }

    /**
     * 适配器
     *
     */
    public class SmsModelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            ArrayList<MmsModelItem> items = manager.items;
            // A null item list shows as an empty list instead of failing.
            if (items == null)
                return 0;
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return manager.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                MmsModelItem vo = manager.items.get(position);

                // Each call inflates a fresh row. If anything throws before this assignment, the
                // incoming convertView is returned as is, and that value may be null.
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.sms_model_listitem, null);
                TextView title = (TextView) convertView
                        .findViewById(R.id.sms_model_title);

                title.setText(vo.title);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }
}
