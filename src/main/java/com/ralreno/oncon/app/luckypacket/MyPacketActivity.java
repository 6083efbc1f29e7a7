/*
 * Shows the user's packet history on two swipeable pages, received and sent, under a header with
 * the user's avatar, name and bound account. onCreate builds the pages, starts a refresh of the
 * received list and registers the activity under "LISTENER_LUCKYPACKET"; onDestroy removes that
 * registration. Query results arrive through onEvent and are routed to a page by tag.
 * onAccountBound and onAccountRefreshed both switch the header between the bound account and the
 * bind prompt, depending on whether a stored account id exists.
 */
package com.ralreno.oncon.app.luckypacket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.ralreno.oncon.widget.HeadRoundImageView;
import com.ralreno.oncon.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelMessage;
import unnamed.CouponManager;
import unnamed.MyPacketPageChangeListener;
import unnamed.PreviewPagerAdapter;
import unnamed.LuckyPacketClickListener;
import unnamed.ServiceCallback;

public class MyPacketActivity extends BaseActivity implements ServiceCallback {

    public MyPacketActivity.MyPacketPagerAdapter pagerAdapter;
    public List<View> pages = new ArrayList<>();
    public ViewPager viewPager;
    public MyReceivedPacketView receivedView;
    public MySendPacketView sendView;

    public View infoLayout;
    public View bindLayout;
    public TextView nameView;
    public TextView accountView;
    public TextView bindView;
    public HeadRoundImageView avatarView;
    public CouponManager sendHandler;
    public TitleView titleView;

    /**
     * Tab titles in page order: received first, sent second.
     */
    public String[] titles = new String[]{MyApplication.instance.getResources().getString(R.string.luckypacket_my_received), MyApplication.instance.getResources().getString(R.string.luckypacket_my_send)};

    public NickNameHelper nickNameHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLightMode = false;
        setContentView(R.layout.app_luckypacket_my);

        infoLayout = findViewById(R.id.info_layout);
        bindLayout = findViewById(R.id.bind_layout);

        titleView = findViewById(R.id.title);
        titleView.setBG(R.color.luckypacket_my_head_bg);
        titleView.setTitle(getResources().getString(R.string.transfer_detail_title));
        titleView.setRightImgVisible(false);

        nameView = findViewById(R.id.name);
        avatarView = findViewById(R.id.head);
        accountView = findViewById(R.id.account);
        bindView = findViewById(R.id.bind);

        // Recreated here, so the list from the field initializer is replaced. Pages are added in
        // the order the titles array expects.
        pages = new ArrayList<>();
        receivedView = new MyReceivedPacketView(this);
        pages.add(receivedView);

        sendView = new MySendPacketView(this);
        pages.add(sendView);

        pagerAdapter = new MyPacketActivity.MyPacketPagerAdapter(pages);

        viewPager = findViewById(R.id.pager);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        TabPageIndicator tpi = findViewById(R.id.indicator);
        tpi.setViewPager(viewPager);
        tpi.setVisibility(View.VISIBLE);
        tpi.setOnPageChangeListener(new MyPacketPageChangeListener(this));

        // A tap on the bind text is handled by a separate listener built with this activity.
        bindView.setOnClickListener(new LuckyPacketClickListener(this));

        sendHandler = new CouponManager(this);

        nickNameHelper = new NickNameHelper(AccountData.getInstance().getUsername());

        // Only the received page's refresh is started here.
        receivedView.listView.startRefresh(PullToRefreshBase.Mode.PULL_FROM_START);
        avatarView.setMobile(AccountData.getInstance().getBindphonenumber());
        String bindphonenumber = AccountData.getInstance().getBindphonenumber();
        // A null bound number is replaced with "" before the lookup. The name is shown only when
        // the first entry is non-empty; otherwise the layout's text stays.
        String name[] = nickNameHelper.find(bindphonenumber == null ? "" : bindphonenumber);
        if (name[0] != null && !"".equals(name[0])) {
            nameView.setText(name[0]);
        }

        // Registers for packet query results. It must be matched by removeListener in onDestroy so
        // the finished activity is not called back.
        MyApplication.instance.addListener("LISTENER_LUCKYPACKET", this);
    }

    @Override
    public void onEvent(String tag, ChannelMessage packetData) {

        // Tag TYPE_RECEIVED goes to the received page; any other tag, including null, goes to the
        // sent page.
        if (MyPacketView.TYPE_RECEIVED.equals(tag)) {
            receivedView.onEvent(tag, packetData);
        } else {
            sendView.onEvent(tag, packetData);
        }
    }

    @Override
    public void onAccountBound() {
        // An empty or null stored account id shows the bind prompt; otherwise the id is shown and
        // the prompt hidden.
        String account = MyApplication.instance.prefHelper.getAlipayUserId();
        if (TextUtils.isEmpty(account)) {
            infoLayout.setVisibility(View.GONE);
            bindLayout.setVisibility(View.VISIBLE);
        } else {
            accountView.setText(account);
            infoLayout.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAccountRefreshed() {
        // Same switch as onAccountBound, so both callbacks leave the header in the same state for
        // the same stored id.
        String account = MyApplication.instance.prefHelper.getAlipayUserId();
        if (TextUtils.isEmpty(account)) {
            infoLayout.setVisibility(View.GONE);
            bindLayout.setVisibility(View.VISIBLE);
        } else {
            accountView.setText(account);
            infoLayout.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            sendHandler.openHelp();
        }
    }

    public class MyPacketPagerAdapter extends PreviewPagerAdapter {
        public MyPacketPagerAdapter(List<View> pages) {
            super(pages);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is received, 1 is sent.
            return titles[position];
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the addListener call in onCreate.
        MyApplication.instance.removeListener("LISTENER_LUCKYPACKET", this);
    }
}
