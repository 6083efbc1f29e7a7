/*
 * Settings screen for a batch send. It splits the "onconid" id list into member ids and shows them
 * in a grid. Tapping a member opens that contact, and a button clears the batch's messages. The
 * grid height is set from the member count, with at most four rows visible. Touches on the grid
 * stop the enclosing ScrollView from taking the gesture.
 */
package com.ralreno.oncon.app.im.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.util.ArrayList;

import unnamed.ChatManager;
import unnamed.GroupMemberAdapter;
import unnamed.ImageUtils;
import unnamed.MessageUtils;
import unnamed.PushHelper;

/**
 * 群发设置界面
 * 
 */
public class IMBatchSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnTouchListener {
	
	public GridView gridView;//群成员网格
	public GroupMemberAdapter gridAdapter;//群成员网格adapter
	/**
	 * One entry per comma-separated id, in order; it stays empty when the intent has no extras.
	 */
	public ArrayList<String> ids;//成员id列表
	public ScrollView scrollView;//滑动容器
	/**
	 * Pixel height of one grid row, from 87dp; the grid height is a multiple of it.
	 */
	public int itemHeight;//每项的高度
	public String onconId;
	public LinearLayout.LayoutParams gridParams;//群成员列表容器
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_im_batch_setting);
		ids=new ArrayList<String>();
		Bundle extra=this.getIntent().getExtras();
		if(extra!=null){
			onconId=extra.getString("onconid");
			// Precondition: when extras exist, "onconid" must be present, since it is split
			// without a null check.
			String[] olds=onconId.split(",");
			if(olds!=null&&olds.length>0){
				for(String old : olds){
					ids.add(old);
				}
			}
		}else{
			onconId=null;
		}
		gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//网格布局参数
		int space=ImageUtils.dpToPx(this, 10);
		gridParams.topMargin =space;//上边距
		gridParams.leftMargin = space;//左边距
		gridParams.rightMargin = space;//右边距
		// 群成员GrideView每项的高度
		itemHeight=ImageUtils.dpToPx(this, 87);
		gridView = (GridView) this.findViewById(R.id.im_group_setting_GridView_list);//群成员网格
		scrollView = (ScrollView) this.findViewById(R.id.im_group_setting_SV);//滑动容器
		// Rows are ids.size() divided by 4, rounded up, and capped at 4. For example, 9 ids give
		// 9/4 = 2 with remainder 1, so 3 rows and height 3 × itemHeight. 20 ids give 5 rows,
		// capped to 4 × itemHeight.
		int rows=ids.size()%4;
		int maxrow=ids.size()/4;
		if (rows!=0){
			maxrow=maxrow+1;
		}
		if (maxrow>4){
			gridParams.height = itemHeight*4;
		}else {
			gridParams.height = itemHeight*maxrow;
		}
		gridView.setLayoutParams(gridParams);// 设置群成员网格布局参数
		// The adapter receives ids itself, so a grid position indexes ids directly in onItemClick.
		if (gridAdapter==null) {
			//网格的adapter
			gridAdapter = new GroupMemberAdapter(this, ids, new ArrayList<String>(), false);
			gridView.setAdapter(gridAdapter);
		}else {
			gridAdapter.refreshMembers(ids, new ArrayList<String>());
			gridAdapter.notifyDataSetChanged();
		}
		scrollView.smoothScrollTo(0, 0);// 推到最上面
		gridView.setOnItemClickListener(this);
		gridView.setOnTouchListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {// 返回
			this.finish();
		} else if (id == R.id.im_group_setting_RL_clearAllMsgs) {// 清空聊天记录
			ChatManager.getInstance().clearThreadMessages(onconId);
			super.toastToMessage(R.string.clear_end);
		}
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Only mode ordinal 0 opens a contact; the tapped id is normalized as a phone number
		// first.
		if (gridAdapter.mode.ordinal() == 0) {//成员列表处于正常状态的点击处理
			//普通项的点击处理逻辑(即头像)
			String pid = ids.get(position);
			PushHelper.openContactByMobile(this, MessageUtils.normalizePhoneNumber(pid));
		}		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {//触摸事件监听处理
		switch (event.getAction()) {//当触摸的是GridView时，让ScrollView禁止拦截，否则拦截
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			scrollView.requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollView.requestDisallowInterceptTouchEvent(false);
			break;
		}
		return false;
	}
}
