/*
 * Shows the details of one coupon passed in the intent extra "data": the sender, the wishing text,
 * the amount, a summary line and a sorted list of receivers. onCreate binds the views, attaches
 * the refresh and view-button listeners, reads the CouponData and calls setValues, which fills
 * every view from the packet field. DetailRefreshTask runs the detail query on a background
 * thread. When the result is "0", onPostExecute calls setValues again on the UI thread; any other
 * result shows a failure toast. The receiver list is shared with the adapter, so setValues refills
 * it in place and then notifies the adapter.
 */
package com.ralreno.oncon.app.luckypacket;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.core.util.StringUtils;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.HeadRoundImageView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ChatManager;
import unnamed.CouponApiClient;
import unnamed.CouponData;
import unnamed.CouponManager;
import unnamed.ContactNameManager;
import unnamed.AppConstants;
import unnamed.ReverseOrderComparator;
import unnamed.PayUsersAdapter;
import unnamed.DataHolder;
import unnamed.DetailRefreshListener;
import unnamed.DetailViewClickListener;

public class PacketDetailActivity extends BaseActivity {

    public TitleView titleView;
    public HeadRoundImageView headImage;
    public TextView msgView, wishingView, moneyView,
            viewButton, packetDetailView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Set once in onCreate from the intent. setValues reads it with no null check, so the extra
     * must be present.
     */
    public CouponData packet;
    public ListView listView;
    public PayUsersAdapter adapter;
    /**
     * Created lazily inside the background task on the first refresh and reused on later ones.
     */
    public CouponApiClient dataManager;
    /**
     * This same list instance is given to the adapter in onCreate. It must be changed in place
     * (clear and addAll), because replacing the field would leave the adapter showing the old
     * list.
     */
    public ArrayList<DataHolder> receiverList = new ArrayList<DataHolder>();
    public CouponManager controller;
    public ContactNameManager phoneFormatter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLightMode = false;
        setContentView(R.layout.app_luckypacket_detail);
        titleView = findViewById(R.id.title);
        titleView.setBG(R.color.luckypacket_my_head_bg);
        titleView.setRightImgVisible(false);
        headImage = (HeadRoundImageView) findViewById(R.id.head);
        msgView = (TextView) findViewById(R.id.msg);
        wishingView = (TextView) findViewById(R.id.wishing);
        moneyView = (TextView) findViewById(R.id.money);
        listView = (ListView) findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.scrollView);
        refreshLayout.setOnRefreshListener(new DetailRefreshListener(this));
        // The adapter is built on the still-empty list. setValues fills it a few lines later.
        adapter = new PayUsersAdapter(this, receiverList);
        listView.setAdapter(adapter);
        viewButton = (TextView) findViewById(R.id.view);
        viewButton.setOnClickListener(new DetailViewClickListener(this));
        packetDetailView = (TextView) findViewById(R.id.packet_detail);

        phoneFormatter = ChatManager.getInstance().getContactDao();

        controller = new CouponManager(this);

        // The extra must be a serialized CouponData, or this cast fails.
        packet = (CouponData) getIntent().getSerializableExtra("data");
        setValues();
    }

    public final void setValues() {
        // Only type "4" swaps the title and the view-button text for the transfer strings. Other
        // types keep the texts from the layout.
        if ("4".equals(packet.couponType)) {
            titleView.setTitle(getResources().getString(R.string.transfer));
            viewButton.setText(getResources().getString(R.string.transfer_view_my_record));
        }
        headImage.setMobile(packet.sender);
        msgView.setText(getString(R.string.transfer_send_msg, phoneFormatter.getDisplayName(packet.sender)));
        wishingView.setText(packet.wishing);
        // The amount line is only made visible when payAmount is non-empty. Otherwise it keeps
        // its layout visibility.
        if (!TextUtils.isEmpty(packet.payAmount)) {
            moneyView.setVisibility(View.VISIBLE);
            moneyView.setText(packet.payAmount + getString(R.string.luckypacket_yuan));
        }

        // Clearing first keeps a second call after a refresh from duplicating rows. packet.payList
        // must be non-null, since addAll throws on null.
        receiverList.clear();
        receiverList.addAll(packet.payList);
        // Only the display copy is sorted. The flagging loop below walks packet.payList in its
        // own order, but the flag lands on objects shared by both lists.
        Collections.sort(receiverList, new ReverseOrderComparator());
        try {
            // The top receiver is only marked when totalNum is not "1" and totalNum equals payNum. A
            // null totalNum throws here and is caught below, so nothing gets marked.
            if (!"1".equals(packet.totalNum) && packet.totalNum.equals(packet.payNum)) {
                // Keeps the first entry with the largest amount. temp is replaced only on a
                // strictly greater value, so ties keep the earlier one. For amounts "1.5", "3",
                // "3" the second entry is flagged. An unparsable amount throws before any flag is
                // set.
                DataHolder temp = null;
                for (DataHolder popUser : packet.payList) {
                    if (temp != null) {
                        double preMoney = Double.parseDouble(temp.second);
                        double curMoney = Double.parseDouble(popUser.second);
                        if (curMoney > preMoney) {
                            temp = popUser;
                        }
                    } else {
                        temp = popUser;
                    }
                }

                if (temp != null ) {
                    // The flag is set on an object shared with receiverList, so it shows in the
                    // sorted display list.
                    temp.flag = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // One notify after both the sort and the flag covers both changes.
        adapter.notifyDataSetChanged();

        // Type "1" has three texts: sent by the bound account, totalNum equal to payNum, or any
        // other case.
        if ("1".equals(packet.couponType)) {
            // Compares the bound phone number with the sender to pick the sender's own summary
            // text.
            if (StringUtils.repNull(AccountData.getInstance().getBindphonenumber()).equals(packet.sender)) {
                // 自己发的红包
                packetDetailView.setText(getString(R.string.luckypacket_detail_send, packet.payNum, packet.totalNum, packet.totalAmount));
            } else if (packet.totalNum.equals(packet.payNum)){
                // Everyone has received, so the text shows only the total count and amount.
                packetDetailView.setText(getString(R.string.luckypacket_detail_receive_all, packet.totalNum, packet.totalAmount));
            } else {
                packetDetailView.setText(getString(R.string.luckypacket_detail_receive, packet.totalNum, packet.totalAmount, packet.payNum));
            }
        } else if ("4".equals(packet.couponType)) {
            // Type "4" uses the transfer summary with the total count and amount.
            packetDetailView.setText(getResources().getString(R.string.transfer_detail_person, packet.totalNum, packet.totalAmount));
        } else {
            // Any type other than "1" and "4", including a null type, falls through to this
            // generic per-person text.
            packetDetailView.setText(getString(R.string.luckypacket_detail_person, packet.totalNum, packet.totalAmount));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks routed from BaseActivity. The left title button closes the screen and the right
        // one opens help through the controller.
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.common_title_TV_right:
                controller.openHelp();
                break;
            default:
                break;
        }
    }

    /**
     * Re-queries this activity's packet off the UI thread and reports a result code string to
     * onPostExecute.
     */
    public class DetailRefreshTask
            extends
            AsyncTask<CouponData, Integer, String> {
        @Override
        public String doInBackground(CouponData... records) {
            // The empty default means any exception ends in the failure toast, since only "0"
            // counts as success.
            String result = "";
            try {
                if (dataManager == null) {
                    dataManager = new CouponApiClient(
                            PacketDetailActivity.this);
                }
                result = dataManager
                        .queryCouponDetail(packet).result;
            } catch (Exception e) {
                Log.error(AppConstants.defaultError, e.getMessage(), e);
            }

            return result;
        }

        public void onProgressUpdate(Integer... progress) {
        }

        public void onPostExecute(String result) {
            // The spinner is stopped first, whatever the outcome.
            refreshLayout.setRefreshing(false);
            if ("0".equals(result)) {
                setValues();
            } else {
                toastToMessage(R.string.fail);
            }
        }
    }
}
