/*
 * Backs a list of recommended ringtones. Each row shows "title - nickname", a cursor icon when the
 * row's resource ID matches the song at the music service's current index, and an order button.
 * Tapping order checks three things in turn: the init flag read at construction, network
 * availability, and the row's ring ID. It then either starts a ringback purchase or posts an error
 * code. Every outcome, including the purchase callback's Result, goes through mHandler, which
 * turns each code into a short Toast.
 */
package com.ralreno.myyule.cmmm.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.Result;
import com.myyule.android.R;
import com.ralreno.myyule.cmmm.RingingtoneActivity;
import com.ralreno.myyule.data.RingtoneData;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.oncon.application.MyApplication;

import java.util.List;

public class RingtoneRecommendAdapter extends BaseAdapter {
    public List<RingtoneData> mList;
    public LayoutInflater in;
    public Context mContext;
    /**
     * Copied once in the constructor, so a later change in RingingtoneActivity's init state is not
     * seen by this adapter.
     */
    public boolean flagInit = false;
    public RingtoneRecommendAdapter(Context context, List<RingtoneData> list){
        mContext = context;
        mList = list;
        flagInit = RingingtoneActivity.getInitFlag();
    }
    
    
    @Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder;
        if(convertView == null){
            in = LayoutInflater.from(mContext);
            
            // Inflated with a null parent, so the layout_* attributes on the item layout's root
            // are not applied by the inflater.
            convertView= in.inflate(R.layout.m_ringingtone_recommend_item, null);
            holder = new ViewHolder();
            holder.iv = (ImageView)convertView.findViewById(R.id.ringingtone_recommend_item_cursor);
            holder.name = (TextView)convertView.findViewById(R.id.ringingtone_recommend_item_songnamesinger);
            holder.buy = (TextView)convertView.findViewById(R.id.ringingtone_recommend_item_order);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Example: title "Song" and nickname "Ann" give "Song - Ann". A null title shows as "null"
        // through String.valueOf.
        holder.name.setText(new StringBuilder(String.valueOf(mList.get(position).getTitle())).append(" - ")
                .append(mList.get(position).getNickName()).toString());
        // A new listener is set on every bind, so a recycled row orders the song at the position
        // it is currently showing, not the one it showed before.
        holder.buy.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			    if ( flagInit )
                {
                    NetworkStatusCheck nsc = new NetworkStatusCheck(mContext);
                    if ( nsc.checkNetWorkAvliable() )
                    {
                        // The second element of the coloring-ring ID array is the ID sent to the
                        // purchase. If StringUtils.isNull reports it empty, no request is made and
                        // RTCISNULL is posted instead.
                        if ( !StringUtils.isNull(mList.get(position).getColoringRingID()[1]))
                        {
                            RingbackManagerInterface.buyRingbackByNet(
                                    MyApplication.getInstance(), mList.get(position)
                                            .getColoringRingID()[1], false,
                                    new CMMusicCallback<Result>() {
                                        @Override
                                        public void operationResult(Result resultObject) {
                                            // The Result is handed to mHandler instead of being
                                            // shown here, so the Toast runs on the handler's
                                            // thread whatever thread the callback arrives on.
                                            Message m = new Message();
                                            m.what = SUCCESS;
                                            m.obj = resultObject;
                                            mHandler.sendMessage(m);
                                        }
                                    });
                        }
                        else {
                            mHandler.sendEmptyMessage(RTCISNULL);
                        }
                    }
                    else {
                        mHandler.sendEmptyMessage(NONETWORK);
                    }
                }
                else {
                    mHandler.sendEmptyMessage(FAILSINIT);
                }
			}
        	
        });
        // The cursor is updated only when a current song list exists. It compares this row's
        // resource ID with the entry at the service's current index.
        if ( MyApplication.getInstance().getCurrentSongs().size() > 0 )
        {
            if (mList.get(position).getResID().equals(
                    MyApplication.getInstance().getCurrentSongs()
                            .get(MusicService.getInstance().getCurrentIndex()).getResId())) 
            {
                holder.iv.setVisibility(View.VISIBLE);
            }
            else{
                holder.iv.setVisibility(View.INVISIBLE);
            }
        }
		return convertView;
	}
	
	static class ViewHolder{
	    TextView name;
	    ImageView iv;
	    TextView buy;
	}
	
	public static final int SUCCESS = 1001;
    public static final int NONETWORK = 1002;
    public static final int FAILSINIT = 1003;
    public static final int RTCISNULL = 1004;
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the adapter, and the Toasts run there.
	 */
	public Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
           switch(msg.what){
               case SUCCESS:
                   Result mResult = (Result)msg.obj;
                   // A null Result shows nothing.
                   if ( mResult != null )
                   {
                       Toast.makeText(mContext, mResult.getResMsg(), Toast.LENGTH_SHORT).show();
                   }
                   break;
               case NONETWORK:
                   Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
                   break;
               case FAILSINIT:
                   Toast.makeText(mContext, "初始化失败，无法订购", Toast.LENGTH_SHORT).show();
                   break;
               case RTCISNULL:
                   Toast.makeText(mContext, "无法获取彩铃id", Toast.LENGTH_SHORT).show();
                   break;
               default:
                   break;
           }
        }
        
    };
}
