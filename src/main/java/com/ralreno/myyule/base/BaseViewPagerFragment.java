/*
 * Lazy-loading base fragment for ViewPager pages. It inflates the layout once and keeps it in
 * rootView across view recreation. initViews, initArguments, bindEvents and loadData run together
 * the first time the page is both created and visible to the user. onVisible is called whenever
 * the page is shown or hidden, and isLoaded tells which of the two happened.
 */
package com.ralreno.myyule.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <p>Description:   Viewpager 的Fragment基类(带缓存类型)<p>
 */
public abstract class BaseViewPagerFragment extends AbstractBaseFragment {

    private static final String TAG = BaseViewPagerFragment.class.getSimpleName() + "TAG";


    //标识第一次加载
    public boolean firstLoad = true;


    // 当前是否可见
    public boolean isLoaded;

    public View rootView;
    public boolean keepCachedView = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once. Later calls return the cached view without running any
        // of the setup steps again.
        if (rootView == null) {

            rootView = inflater.inflate(getLayoutResId(), container, false);

            //creayeView 方法中，我们需要首先判断当前的 Fragment 是否对用户可见，然后再判断是否 firstLoad。
            if (getUserVisibleHint()) {
                if (firstLoad) {
                    initViews();
                    initArguments();
                    bindEvents();
                    loadData();
                    firstLoad = false;
                }
                isLoaded = true;
                onVisible();
            }
        }
        return rootView;
    }

    //onCreateView()返回rootview 系统会自动运行onviewcreated
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // With keepCachedView true, the cached rootView is passed on in place of the view
        // argument.
        super.onViewCreated(keepCachedView ? rootView : view, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The flags are reset but rootView is kept. If this instance makes a view again,
        // onCreateView returns the cached view, and setup runs again on the next
        // setUserVisibleHint(true).
        firstLoad = true;
        keepCachedView = true;
        isLoaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // No view yet: the first-visible work is left to onCreateView.
        if (rootView == null) {
            return;
        }

        // Example: a page inflated while off screen ran no setup. Swiping to it calls this with
        // true, so setup and loading run once, isLoaded becomes true and onVisible runs. Swiping
        // away calls it with false, so isLoaded becomes false and onVisible runs again.
        if (firstLoad && isVisibleToUser) {
            initViews();
            initArguments();
            bindEvents();
            loadData();
            firstLoad = false;
        }
        if (isVisibleToUser) {
            isLoaded = true;
            onVisible();
        } else {
            // onVisible fires on hide only if the page was shown before; repeated false hints do
            // nothing.
            if (isLoaded) {
                isLoaded = false;
                onVisible();
            }
        }
    }

    public abstract int getLayoutResId();

    public abstract void loadData();

    public abstract void bindEvents();

    public abstract void initViews();

    public abstract void initArguments();

    /**
     * Called on both show and hide. Check isLoaded to tell which one happened.
     */
    public void onVisible() {
    }


}
