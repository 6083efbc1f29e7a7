/*
 * Lists public accounts filtered by category and lets the user follow or unfollow an account from
 * its row. setList copies the accounts and stores the category, and every getCount, getItem and
 * getView call filters again through getAccByCategoryId, where "0" means all categories. Tapping a
 * row's button sends a subscribe request with "1" or "0" depending on the account's is_attend
 * flag, but only when the network is connected. When the reply status is "0", the listener posts
 * the row's ViewHolder to mHandler, which changes the button background, then flips is_attend on
 * the shared PublicAccountData and saves it through AllPublicAccountHelper.upd.
 */
package com.ralreno.oncon.adapter.publicaccount;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.oncon.activity.publicaccount.widget.RoundHeadImageView;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.AllPublicAccountHelper;
import com.ralreno.oncon.net.NetIFUI;
import com.ralreno.oncon.net.NetIFUI_PublicAccount;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;
import com.ralreno.oncon.net.NetworkStatusCheck;

import java.util.ArrayList;

public class PublicAccountListAdapter extends BaseAdapter {
    /**
     * An owned copy: setList clears it and adds the caller's items, so later changes to the
     * caller's list do not reach the adapter.
     */
    private ArrayList<PublicAccountData> list = new ArrayList<PublicAccountData>();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The message what codes that mHandler uses to tell follow results from unfollow results.
     */
    public static final int ATTENTION_SUCCESSS = 1000;
    public static final int UNATTENTION_SUCCESS = 1001;
    /**
     * Rebuilt on every filtered lookup for a category other than "0".
     */
    private ArrayList<PublicAccountData> categoryList;
    /**
     * "0" selects every account. It is null until setList runs; the list is empty then, so the
     * filter loop never calls equals on it.
     */
    private String category_id;
    private AllPublicAccountHelper allPublicAccountHelper;

    public static class ViewHolder {
        RoundHeadImageView headIV;
        TextView nameTV;
        TextView introTV;
        ImageView authIV;
        ImageButton add_attentionIB;
    }

    public PublicAccountListAdapter(Context mContext) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        // The database helper is bound to the user logged in when the adapter is built.
        allPublicAccountHelper = new AllPublicAccountHelper(AccountData.getInstance().getUsername());
    }

    /**
     * Synchronized together with getAccByCategoryId, so a filter pass never runs on the list while
     * it is half replaced.
     */
    public synchronized void setList(ArrayList<PublicAccountData> mList, String cat_id) {
        list.clear();
        list.addAll(mList);
        this.category_id = cat_id;
        this.notifyDataSetChanged();
    }

    private synchronized ArrayList<PublicAccountData> getAccByCategoryId(){
        // For example, with category "3" and five accounts of which two have category_id "3", the
        // filter returns those two, so getCount is 2.
        if(!"0".equals(category_id)){
            categoryList = new ArrayList<PublicAccountData>();
            for(PublicAccountData publicAccountData : list ){
                if(category_id.equals(publicAccountData.category_id)){
                    categoryList.add(publicAccountData);
                }
            }
            return  categoryList;
        }else{
            return  list;
        }
    }

    @Override
    public int getCount() {
        // Each call runs a full filter pass. For "0" the internal list itself is returned, for any
        // other category a new list.
        return getAccByCategoryId() == null ? 0 : getAccByCategoryId().size();
    }

    @Override
    public Object getItem(int position) {
        return getAccByCategoryId().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.public_acc_list_item, null);
            holder.headIV = (RoundHeadImageView) convertView.findViewById(R.id.mng_publicacc_IV_headpic);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.introTV = (TextView) convertView.findViewById(R.id.introTV);
            holder.authIV = (ImageView) convertView.findViewById(R.id.authIV);
            holder.add_attentionIB = (ImageButton) convertView.findViewById(R.id.add_att_Btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A shallow copy: positions are fixed for this row's click listener, but its elements are
        // the same PublicAccountData objects, so flipping is_attend later shows up in future
        // filter passes.
        final ArrayList<PublicAccountData> accList = new ArrayList<PublicAccountData>(getAccByCategoryId());
        if(null != accList){
            holder.headIV.setMobile(accList.get(position).id);
            holder.nameTV.setText(accList.get(position).name);
            holder.introTV.setText(accList.get(position).desc);
            // The followed icon and the auth badge are only set on, never reset here. This relies
            // on rows being inflated fresh because of the ignored view type.
            if("1".equals(accList.get(position).is_attend)){
                holder.add_attentionIB.setBackgroundResource(R.drawable.ic_finish_sel);
            }
            if("1".equals(accList.get(position).is_auth)){
                holder.authIV.setVisibility(View.VISIBLE);
            }

            // A final copy of the holder, so the reply listener can pass this row's views to
            // mHandler.
            final ViewHolder itemHolder = holder;
            holder.add_attentionIB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, no request is sent and only a timeout toast is shown.
                    if(NetworkStatusCheck.isNetworkConnected(mContext)){
                        // An account already followed ("1") sends "0" to unfollow; any other value
                        // sends "1" to follow.
                        if("1".equals(accList.get(position).is_attend)){ //已关注
                            new NetIFUI_PublicAccount(mContext,
                                    new NetIFUI.NetInterfaceListener() {
                                        @Override
                                        public void finish(
                                                NetInterfaceStatusDataStruct niStatusData) {
                                            // Only status "0" counts as success; any other status
                                            // leaves the flag, the database and the button
                                            // unchanged.
                                            if ("0".equals(niStatusData.getStatus())) {
                                                // The button change goes through mHandler, so it
                                                // runs on the thread that built the adapter,
                                                // whatever thread delivers the reply.
                                                mHandler.obtainMessage(UNATTENTION_SUCCESS, itemHolder).sendToTarget();
                                                // The in-memory flag is flipped before it is saved,
                                                // so the next tap on this row sends the opposite
                                                // request.
                                                accList.get(position).is_attend = "0";
                                                allPublicAccountHelper.upd(accList.get(position));
                                            }
                                        }
                                    }).public_account_subscrible("0", accList.get(position).id);
                        }else{ //未关注
                            new NetIFUI_PublicAccount(mContext,
                                    new NetIFUI.NetInterfaceListener() {
                                        @Override
                                        public void finish(
                                                NetInterfaceStatusDataStruct niStatusData) {
                                            if ("0".equals(niStatusData.getStatus())) {
                                                mHandler.obtainMessage(ATTENTION_SUCCESSS, itemHolder).sendToTarget();
                                                accList.get(position).is_attend = "1";
                                                allPublicAccountHelper.upd(accList.get(position));
                                            }
                                        }
                                    }).public_account_subscrible("1", accList.get(position).id);

                        }

                    }else{
                        Toast.makeText(mContext,R.string.networktimeout,Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
        return convertView;
    }

    /**
     * Created as a field at construction, so the Handler is bound to the Looper of the
     * constructing thread.
     */
    myHandler mHandler = new myHandler();

    class myHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is always the ViewHolder of the row that sent the request.
            ViewHolder mHolder = (ViewHolder) msg.obj;
            switch (msg.what) {
                case ATTENTION_SUCCESSS:
                    mHolder.add_attentionIB.setBackgroundResource(R.drawable.ic_finish_sel);
                    break;
                case UNATTENTION_SUCCESS:
                    // After an unfollow, the button goes back to the small "more" background in
                    // place of the finished icon.
                    mHolder.add_attentionIB.setBackgroundResource(R.drawable.btn_im_more_small_n);
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Keeps rows out of the recycler, so each row starts from the layout's default state and
        // old follow or auth visuals do not carry over.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

}
