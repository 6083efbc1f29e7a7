package unnamed;

import com.ralreno.oncon.app.mall.MallListActivity;
import com.ralreno.oncon.widget.HorizontalIndicatorView;

/**
 * A category picked in the mall's category strip: its goods are loaded from the first page.
 * Before the categories have loaded only "all" (index 0) is shown.
 */
public class IndicatorSelectListener implements HorizontalIndicatorView.OnSelectListener {
    public final MallListActivity activity;

    public IndicatorSelectListener(MallListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(int index) {
        activity.categoryId = index < activity.categoryList.size() ? activity.categoryList.get(index).id : activity.allCategory.id;
        activity.reloadGoods();
    }
}
