// Stand-in for the banner click listener: the position of the tapped image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void onBannerClick(int position);
}
