package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ralreno.oncon.R;

/**
 * A header put on top of a list: its view (a horizontal strip, R.id.fake_categoryView) is made,
 * bound to the subclass's fields and added to the list.
 */
public abstract class BaseHeaderView<T> {

    public final Activity activity;
    public View headerView;

    public BaseHeaderView(Activity activity) {
        this.activity = activity;
    }

    public void fillView(T data, ListView listView) {
        RecyclerView strip = new RecyclerView(activity);
        strip.setId(R.id.fake_categoryView);
        strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        strip.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        headerView = strip;
        ButterKnife.bind(this, strip);
        listView.addHeaderView(strip);
    }
}
