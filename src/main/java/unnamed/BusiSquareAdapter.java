package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.ArrayList;

/**
 * Businesses of the business square: logo, name, score and description; followed ones marked when
 * showAttention is set.
 */
public class BusiSquareAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<EnterData> data;
    public boolean showAttention;

    public BusiSquareAdapter(Context context, ArrayList<EnterData> data, boolean showAttention) {
        this.context = context;
        this.data = data;
        this.showAttention = showAttention;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EnterData enter = data.get(position);
        LinearLayout row = new LinearLayout(context);
        int size = context.getResources().getDimensionPixelSize(R.dimen.appcenter_item_height);
        ImageView logo = new ImageView(context);
        row.addView(logo, new LinearLayout.LayoutParams(size, size));
        FaceHelper.loadPicByGlide(context, enter.enter_logo, "", R.drawable.app_default, logo);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(context);
        name.setText(enter.enter_name + (showAttention && "1".equals(enter.is_attention) ? " ✓" : ""));
        TextView score = new TextView(context);
        score.setText(enter.enter_score);
        TextView description = new TextView(context);
        description.setText(enter.enter_description);
        texts.addView(name);
        texts.addView(score);
        texts.addView(description);
        row.addView(texts);
        return row;
    }
}
