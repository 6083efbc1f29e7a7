package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.SettingInfoData;

import unnamed.AppConstants;
import unnamed.PrivacyDialogFragment;

/**
 * 引导页: pages through guideImages; a tap on the last one ends the guide. Started from the loading
 * screen on the first start of a version (extra "nextActivity": the screen to go on to), which
 * first asks for the privacy consent, or from About (extra "about" "1"), which just closes at the
 * end.
 */
public class UserGuideActivity extends BaseActivity {

    public interface UserGuideCallback {
        void onAgree();
    }

    /** The guide pages; the app sets its own. */
    public static int[] guideImages = new int[0];

    public ViewPager guidePager;
    public boolean fromAbout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeeded = false;
        fromAbout = "1".equals(getIntent().getStringExtra("about"));
        if (guideImages == null || guideImages.length == 0) {
            enter();
            return;
        }
        setContentView(R.layout.user_guide);
        guidePager = (ViewPager) findViewById(R.id.guide_pager);
        guidePager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return guideImages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(UserGuideActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageResource(guideImages[position]);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position == guideImages.length - 1) {
                            enter();
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (!fromAbout && AppConstants.privacyPolicyEnabled) {
            PrivacyDialogFragment dialog = new PrivacyDialogFragment();
            dialog.setListener(new AgreeListener());
            dialog.show(getFragmentManager(), "privacy");
        }
    }

    /** Consent given: the guide goes on; quitting the dialog closes the app instead. */
    public static class AgreeListener implements PrivacyDialogFragment.OnAgreeListener, UserGuideCallback {
        @Override
        public void onAgree() {
        }
    }

    public final void enter() {
        SettingInfoData.getInstance().setAppUpd(false);
        String next = getIntent().getStringExtra("nextActivity");
        if (!fromAbout && next != null) {
            try {
                startActivity(new Intent(this, Class.forName(next)));
            } catch (ClassNotFoundException e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            }
        }
        finish();
    }
}
