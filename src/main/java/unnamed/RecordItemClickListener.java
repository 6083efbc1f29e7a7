package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.app.mall.MallListActivity;

/**
 * A word of the mall's search history: it goes into the search field and is searched.
 */
public class RecordItemClickListener implements AdapterView.OnItemClickListener {
    public final MallListActivity activity;

    public RecordItemClickListener(MallListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.titleView.searchView.editText.setText(activity.recordNames.get(position));
        MallListActivity.searchGoods(activity);
    }
}
