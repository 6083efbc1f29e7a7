/*
 * Hosts one WeexFragment in fragment_container and passes along the intent's skinparserbuttonbean,
 * appid and url extras. initFragment copies those extras into fields. It then adds a fragment only
 * when the container has none, so a fragment the FragmentManager restored after recreation is kept
 * and not duplicated.
 */
package com.ralreno.oncon.weex;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;

import unnamed.ButtonItem;
import unnamed.PinyinUtils;

public class WeexFragmentActivity extends FragmentBaseActivity {
    public Fragment fragment;
    public ButtonItem skinParserButtonBean;
    public String appid;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_main);
        initFragment();
    }

    private void initFragment() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("skinparserbuttonbean")) {
                skinParserButtonBean = (ButtonItem) bundle.get("skinparserbuttonbean");
            }
            if (bundle.containsKey("appid")) {
                appid = bundle.getString("appid");
            }
            if (bundle.containsKey("url")) {
                url = bundle.getString("url");
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        fragment = fm.findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = new WeexFragment();
            // The intent's own extras bundle becomes the fragment's arguments. The three values
            // are written back only when present, so any other extras pass through too.
            if (bundle == null) {
                bundle = new Bundle();
            }
            if (skinParserButtonBean != null) {
                bundle.putSerializable("skinparserbuttonbean", skinParserButtonBean);
            }
            if (!PinyinUtils.isEmpty(appid)) {
                bundle.putString("appid", appid);
            }

            if (!PinyinUtils.isEmpty(url)) {
                bundle.putString("url", url);
            }

            // Marks the fragment as outside a ViewPager, so it counts as visible and loads as soon
            // as its view is created.
            bundle.putBoolean("inViewPager", false);
            fragment.setArguments(bundle);
            fm.beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
