package unnamed;

import android.view.View;

import com.ralreno.oncon.app.home.HomeAdapter;
import com.ralreno.oncon.app.home.model.EpTopicM;

/**
 * A topic row of the home tab: opens the topic's page.
 */
public class HomeItemClickListener implements View.OnClickListener {
    public final HomeAdapter adapter;
    public final EpTopicM topic;

    public HomeItemClickListener(HomeAdapter adapter, EpTopicM topic) {
        this.adapter = adapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        EpAdsManager.openTopic(adapter.context, topic);
    }
}
