package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.module.service.ServiceAdapter;
import com.youth.banner.listener.OnBannerListener;

/**
 * Opens the tapped ad's messageurl in WebViewActivity. An ad without one does nothing.
 */
public class ServiceBannerClickListener implements OnBannerListener {
    public final ServiceAdapter adapter;
    public final ServiceAdapter.AdItemViewHolder holder;

    public ServiceBannerClickListener(ServiceAdapter adapter, ServiceAdapter.AdItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onBannerClick(int position) {
        if (adapter.adList == null || position < 0 || position >= adapter.adList.size()) {
            return;
        }
        AppAdData ad = adapter.adList.get(position);
        if (TextUtils.isEmpty(ad.messageurl)) {
            return;
        }
        Intent intent = new Intent(adapter.context, WebViewActivity.class);
        intent.putExtra("url", ad.messageurl);
        adapter.context.startActivity(intent);
    }
}
