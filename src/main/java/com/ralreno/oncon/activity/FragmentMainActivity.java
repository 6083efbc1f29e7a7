package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.weex.WeexSDK;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.ButtonItem;
import unnamed.IndexedToggleListener;
import unnamed.IndicatorPagerAdapter;
import unnamed.ResponseData;
import unnamed.SkinChangeListener;
import unnamed.SkinConfig;
import unnamed.SkinInflaterFactory;
import unnamed.SkinLoader;
import unnamed.SkinManager;
import unnamed.SkinUpdater;
import unnamed.BaseStringUtils;
import unnamed.TabInfo;
import unnamed.ThemeUpdateListener;

/**
 * 主界面: one page per tab of the skin's tab bar (the "tabbar" component of the "oncon_skin"
 * config; the skin shipped in the assets when none was installed), with TabMainPageIndicator
 * below. The button's type or code picks the page's fragment, which gets the button as
 * "skinparserbuttonbean". Opened after login, and for a guest (login type "2"), whose taps on tabs
 * not open to guests go to the login screen.
 */
public class FragmentMainActivity extends FragmentBaseActivity implements SkinChangeListener,
        IndexedToggleListener, ThemeUpdateListener {

    public static final String SKIN_ASSET = "skin/oncon_skin.xml";
    public static final String TAB_COMPONENT = "tabbar";

    public ViewPager viewPager;
    public TabMainPageIndicator tabIndicator;
    public TabPagerAdapter pagerAdapter;
    public final List<TabInfo> tabItems = new ArrayList<TabInfo>();
    public SkinInflaterFactory mSkinInflaterFactory = new SkinInflaterFactory();

    /**
     * The pages of the tabs, in tab order; the indicator reads the tabs from activity.tabItems.
     * Each page is told whether it is the one shown (setUserVisibleHint), which the tab pages
     * wait for before they load. A page belongs to its tab's button, so after a new skin a new
     * tab gets its own page and a kept tab keeps its page.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter implements IndicatorPagerAdapter {

        public final FragmentMainActivity activity;

        public TabPagerAdapter(FragmentManager fm, FragmentMainActivity activity) {
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
            this.activity = activity;
        }

        @Override
        public Fragment getItem(int position) {
            return activity.createFragment(activity.tabItems.get(position));
        }

        @Override
        public int getCount() {
            return activity.tabItems.size();
        }

        @Override
        public long getItemId(int position) {
            TabInfo tab = activity.tabItems.get(position);
            return (tab.button.code + "/" + tab.tag).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return activity.tabItems.get(position).title;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_main);
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        tabIndicator = (TabMainPageIndicator) findViewById(R.id.main_indicator);

        loadTabs();
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(Math.max(1, tabItems.size() - 1));
        tabIndicator.setViewPager(viewPager);

        MyApplication.instance.addListener("LISTENER_CHANGE_TABSPEC", this);
        MyApplication.instance.addListener("LISTENER_SWITCH_TAB", this);
        SkinManager.getInstance().addListener(this);
        // the server's skin (get_app_model); a new one comes back through onSkinChanged
        SkinUpdater.startUpdateThread(false);

        handleIntentExtras(getIntent().getExtras());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntentExtras(intent.getExtras());
    }

    @Override
    public void onDestroy() {
        MyApplication.instance.removeListener("LISTENER_CHANGE_TABSPEC", this);
        MyApplication.instance.removeListener("LISTENER_SWITCH_TAB", this);
        SkinManager.getInstance().listeners.remove(this);
        mSkinInflaterFactory.clean();
        super.onDestroy();
    }

    /**
     * The tabs of the saved skin; without one, the skin in the assets is saved first.
     */
    public void loadTabs() {
        tabItems.clear();
        SkinConfig config = (SkinConfig) BaseStringUtils.readObject("oncon_skin", MyApplication.instance);
        if (config == null) {
            SkinLoader.loadSkin(this, SKIN_ASSET);
            config = (SkinConfig) BaseStringUtils.readObject("oncon_skin", MyApplication.instance);
        }
        ResponseData tabBar = config == null ? null : config.components.get(TAB_COMPONENT);
        if (tabBar == null) {
            Log.e(AppConstants.defaultError, "no tab bar in the skin");
            return;
        }
        for (ButtonItem button : tabBar.params.values()) {
            TabInfo tab = new TabInfo();
            tab.button = button;
            tab.tag = button.name;
            tab.title = button.displayName;
            tab.guestAllowed = button.noSignIn;
            tab.fragmentClass = fragmentClassOf(button);
            if (tab.fragmentClass == null && !isWeex(button)) {
                Log.e(AppConstants.defaultError, "no page for tab " + button.code);
                continue;
            }
            tabIndicator.configureTab(button, tab);
            tabItems.add(tab);
        }
    }

    public static boolean isWeex(ButtonItem button) {
        return "weexlink".equals(button.type) || "weexapp".equals(button.type);
    }

    /** The page of a native tab code or a web button; null for Weex and unknown codes. */
    public static String fragmentClassOf(ButtonItem button) {
        if ("link".equals(button.type) || "url".equals(button.type) || "webapp".equals(button.type)) {
            return WebFragment.class.getName();
        }
        String code = button.code;
        if ("oncon:community".equals(code)) {
            return "com.ralreno.oncon.activity.OrganizationFragment";
        } else if ("oncon:mesage".equals(code)) {
            return "com.ralreno.oncon.app.im.ui.IMListFragment";
        } else if ("oncon:appstore".equals(code)) {
            return "com.ralreno.oncon.activity.AppCenterNewFragment";
        } else if ("oncon:me".equals(code) || "oncon:myyule_me".equals(code)) {
            return "com.ralreno.oncon.activity.MoreFragment";
        } else if ("oncon:service".equals(code)) {
            return "com.ralreno.oncon.module.service.ServiceFragment";
        } else if ("oncon:home".equals(code)) {
            return "com.ralreno.oncon.app.home.HomeFragment";
        } else if ("oncon:myyule_find".equals(code)) {
            return "com.ralreno.myyule.weex.WeexHomeFragment";
        } else if ("oncon:myyule_issue".equals(code)) {
            return "com.ralreno.myyule.weex.WeexIssueFragment";
        } else if ("oncon:myyule_user_center".equals(code)) {
            return "com.ralreno.myyule.weex.WeexUserCenterFragment";
        }
        return null;
    }

    /**
     * The tab's page with its button as argument. A page whose class is not in this build stays
     * empty (logged).
     */
    public Fragment createFragment(TabInfo tab) {
        Fragment fragment = null;
        try {
            if (isWeex(tab.button)) {
                fragment = WeexSDK.getInstance().createFragment();
            } else {
                fragment = (Fragment) Class.forName(tab.fragmentClass).newInstance();
            }
        } catch (Throwable e) {
            Log.e(AppConstants.defaultError, "tab page " + tab.fragmentClass + ": " + e, e);
        }
        if (fragment == null) {
            fragment = new Fragment();
        }
        Bundle args = new Bundle();
        args.putSerializable("skinparserbuttonbean", tab.button);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Extras handed on from the loading and login screens: "menu_tag" selects the tab of that
     * name, "schemeUrl" / "currUrl" open the page in the web view.
     */
    public void handleIntentExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        String menuTag = extras.getString("menu_tag");
        if (!TextUtils.isEmpty(menuTag)) {
            for (int i = 0; i < tabItems.size(); i++) {
                if (menuTag.equals(tabItems.get(i).tag)) {
                    tabIndicator.setCurrentItem(i);
                    break;
                }
            }
        }
        String url = extras.getString("schemeUrl");
        if (TextUtils.isEmpty(url)) {
            url = extras.getString("currUrl");
        }
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /** A new skin: the tab bar is built again. */
    @Override
    public void onSkinChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int current = viewPager.getCurrentItem();
                mSkinInflaterFactory.clean();
                loadTabs();
                pagerAdapter.notifyDataSetChanged();
                viewPager.setOffscreenPageLimit(Math.max(1, tabItems.size() - 1));
                tabIndicator.currentItem = Math.min(current, Math.max(0, tabItems.size() - 1));
                tabIndicator.refreshTabs();
            }
        });
    }

    @Override
    public void onThemeUpdate() {
        mSkinInflaterFactory.applySkin();
    }

    /** A web page asked for the tab at index (JS selectAppBar). */
    @Override
    public void onItemToggled(final int index, boolean activated) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (index >= 0 && index < tabItems.size()) {
                    tabIndicator.setCurrentItem(index);
                }
            }
        });
    }

    /** Back leaves the app running in the background. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
