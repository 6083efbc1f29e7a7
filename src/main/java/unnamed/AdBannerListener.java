package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.app.home.HomeAdapter;
import com.ralreno.oncon.app.home.model.EpAdM;
import com.youth.banner.listener.OnBannerListener;

/**
 * A tapped home banner opens its ad's page; an ad without one does nothing.
 */
public class AdBannerListener implements OnBannerListener {
    public final HomeAdapter adapter;

    public AdBannerListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onBannerClick(int position) {
        EpAdM ad = adapter.ads.get(position);
        if (!TextUtils.isEmpty(ad.adUrl)) {
            Intent intent = new Intent(adapter.context, WebViewActivity.class);
            intent.putExtra("url", ad.adUrl);
            adapter.context.startActivity(intent);
        }
    }
}
