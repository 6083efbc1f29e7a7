/*
 * Shows the details of a coupon variant that names its receivers and shows either the whole amount
 * or a per-person average. Like the plain detail screen, onCreate binds the views, reads
 * CouponData from the "data" extra and calls setValues. SpecialDetailRefreshTask queries the
 * detail in the background and calls setValues again when the result is "0". The receiver list is
 * shared with the adapter and refilled in place. This screen marks no top receiver.
 */
package com.ralreno.oncon.app.luckypacket;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;

import java.text.DecimalFormat;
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
import unnamed.SpecialRefreshListener;
import unnamed.PacketDetailOpenListener;

public class PacketDetailSpecialActivity extends BaseActivity {

    public TitleView titleView;
    public ImageView awardImage;
    public TextView senderView, msgView, wishingView, moneyView,
            viewButton, receiversView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Read from the intent in onCreate. setValues dereferences it with no null check.
     */
    public CouponData packet;
    public ListView listView;
    public PayUsersAdapter adapter;
    public CouponApiClient dataManager;
    /**
     * The same instance is held by the adapter, so setValues refills it rather than replacing it.
     */
    public ArrayList<DataHolder> receiverList = new ArrayList<DataHolder>();
    public CouponManager controller;
    public ContactNameManager phoneFormatter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLightMode = false;
        setContentView(R.layout.app_luckypacket_detail_special);
        awardImage = (ImageView) findViewById(R.id.award);
        titleView = findViewById(R.id.title);
        titleView.setBG(R.color.luckypacket_my_head_bg);
        titleView.setRightImgVisible(false);
        senderView = (TextView) findViewById(R.id.sender);
        msgView = (TextView) findViewById(R.id.msg);
        wishingView = (TextView) findViewById(R.id.wishing);
        moneyView = (TextView) findViewById(R.id.money);
        receiversView = (TextView) findViewById(R.id.receivers);
        listView = (ListView) findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.scrollView);
        refreshLayout.setOnRefreshListener(new SpecialRefreshListener(this));
        adapter = new PayUsersAdapter(this, receiverList);
        listView.setAdapter(adapter);
        viewButton = (TextView) findViewById(R.id.view);
        viewButton.setOnClickListener(new PacketDetailOpenListener(this));

        phoneFormatter = ChatManager.getInstance().getContactDao();

        controller = new CouponManager(this);

        packet = (CouponData) getIntent().getSerializableExtra("data");
        setValues();
    }

    public final void setValues() {
        // Only lucky packets show the award image and a congratulation naming the bound account.
        // Otherwise both views keep their layout visibility.
        if (packet.isLuckyPacket()) {
            awardImage.setVisibility(View.VISIBLE);
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(getString(R.string.luckypacket_congratulation,
                    phoneFormatter.getDisplayName(AccountData.getInstance().getBindphonenumber())));
        }
        senderView.setText(
                getString(R.string.luckypacket_sender,
                        phoneFormatter.getDisplayName(packet.sender)));

        // Display names are joined with commas in list order, with no trailing comma. For three
        // receivers the text gets "A,B,C" and the count 3. For a null or empty list the view keeps
        // its layout visibility.
        if (packet.receivers != null && packet.receivers.size() > 0) {
            StringBuffer receivers = new StringBuffer();
            for (int i = 0; i < packet.receivers.size(); i++) {
                String receiver = packet.receivers.get(i);
                receivers.append(phoneFormatter.getDisplayName(receiver));
                if (i != packet.receivers.size() - 1) {
                    receivers.append(",");
                }
            }
            receiversView.setVisibility(View.VISIBLE);
            receiversView.setText(getString(R.string.luckypacket_special_receivers,
                    receivers.toString(), packet.receivers.size()));
        }
        wishingView.setText(packet.wishing);
        // If totalNum or totalAmount is missing or unparsable, the money text is left unchanged.
        try {
            float count = Float.parseFloat(packet.totalNum);
            float money = Float.parseFloat(packet.totalAmount);
            // A single share shows the amount as a float, so totalAmount "10" displays as "10.0".
            if (count == 1) {
                moneyView.setText(money + getString(R.string.luckypacket_yuan));
            } else {
                // Several shares show the average to two decimals. For totalAmount "10" and totalNum "3"
                // that is 3.33.
                DecimalFormat df = new DecimalFormat("0.00");
                String averageMoney = df.format(money / count);
                moneyView.setText(averageMoney + getString(R.string.luckypacket_yuan_person));
            }
        } catch (Throwable t) {

        }
        // Clearing before addAll keeps a refresh from duplicating rows. packet.payList must be
        // non-null.
        receiverList.clear();
        receiverList.addAll(packet.payList);
        Collections.sort(receiverList, new ReverseOrderComparator());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The left title button finishes the screen and the right one opens help through the
        // controller.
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
     * Runs the detail query off the UI thread. On the first run it creates dataManager, then
     * reuses it.
     */
    public class SpecialDetailRefreshTask
            extends
            AsyncTask<CouponData, Integer, String> {
        @Override
        public String doInBackground(CouponData... records) {
            // Stays empty on an exception, which onPostExecute treats as failure.
            String result = "";
            try {
                if (dataManager == null) {
                    dataManager = new CouponApiClient(
                            PacketDetailSpecialActivity.this);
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
            // The refresh spinner is cleared before the result is checked, so it stops on failure
            // too.
            refreshLayout.setRefreshing(false);
            if ("0".equals(result)) {
                setValues();
            } else {
                toastToMessage(R.string.fail);
            }
        }
    }
}
