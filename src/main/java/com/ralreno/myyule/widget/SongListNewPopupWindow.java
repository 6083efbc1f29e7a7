/*
 * Shows a full-screen dialog for naming and creating a new song list. Confirm checks the name on
 * the UI thread, shows a progress indicator on the hosting BaseActivity, and then creates the list
 * on the server from a background thread. On a "0" status, the list is stored in the local
 * SonglistHelper database and the optional ReflashOnListen is notified. Results return through
 * mHandler as SUCCESS or FAILS, which stops the indicator and shows a toast. The context must be a
 * BaseActivity, because every message path casts to it.
 */
package com.ralreno.myyule.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.myyule.data.SongListData;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.SonglistHelper;

public class SongListNewPopupWindow extends PopupWindow{
	private Context mContext;
	private View mMenuView;
	private TextView btn_cancel;
	private TextView btn_confirm;
	private EditText sonlist_name;
	private ReflashOnListen reflash;
	private SonglistHelper dbHelper;
	/**
	 * These are message codes for mHandler; SUCCESS is also the status passed to onReflash.
	 */
	public static final int FAILS = 1;
	public static final int SUCCESS = 2;
	
	public SongListNewPopupWindow(Activity context,ReflashOnListen reflash) {
		super(context);
		mContext  = context;
		this.reflash = reflash;
		// The helper is bound to the current account's username, so new lists are saved under that
		// account.
		dbHelper = new SonglistHelper(AccountData.getInstance().getUsername());
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.m_widget_songlist_new_popwin, null);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
		btn_confirm = (TextView) mMenuView.findViewById(R.id.btn_confirm);
		sonlist_name = (EditText) mMenuView.findViewById(R.id.sonlist_name);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String name = sonlist_name.getText().toString();
				// An empty name only shows a hint toast and leaves the popup open.
				if(TextUtils.isEmpty(name)){
					((BaseActivity)mContext).toastToMessage(mContext.getString(R.string.please_enter)
							+mContext.getString(R.string.m_songlist_name));
				}else{
					((BaseActivity)mContext).startPro(R.id.topLayout);
					// The server call runs off the UI thread. The popup is dismissed right after
					// the thread starts, so results are reported only through mHandler and the
					// listener.
					new Thread(){
						public void run() {
							// The exception callback reports FAILS, in addition to the null and
							// non-"0" status checks below.
							NetInterface ni = new NetInterface(mContext, new HttpPostNew.ExceptionInterface() {
								@Override
								public void handleException() {
									mHandler.sendEmptyMessage(FAILS);
								}
							});
							SongListData songList = new SongListData();
							songList.setTitle(name);
							NetInterfaceStatusDataStruct nsdf = ni.createSongList(AccountData.getInstance().getSessionId(), songList);
							if(nsdf != null){
								if(nsdf.getStatus().equals("0")){
									dbHelper.addSongList(songList);
									// onReflash runs on this background thread, so a listener that
									// touches views must post that work to the UI thread itself.
									if(reflash != null){
										reflash.onReflash(SUCCESS);
									}
									Message m = new Message();
									m.what = SUCCESS;
									mHandler.sendMessage(m);
								}else{
									mHandler.sendEmptyMessage(FAILS);
								}
							}else{
								mHandler.sendEmptyMessage(FAILS);
							}
						};
					}.start();
					dismiss();
				}
			}
		});
		
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); 
		// The height fills the screen so the touch listener also receives taps outside the visible
		// panel.
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true); 
		mMenuView.setFocusable(true); 
		mMenuView.setFocusableInTouchMode(true); 
		this.setBackgroundDrawable(null);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A release above the top of pop_layout counts as an outside tap; for example, y
				// 120 with the panel top at 400 dismisses the popup. Returning true consumes every
				// touch, so nothing beneath receives it.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		mMenuView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					dismiss();
					break;

				default:
					break;
				}
				// Returning false lets the back key still reach other handlers after the popup
				// dismisses.
				return false;
			}
		});
	}
	    
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the popup, so the
	 * popup must be built on the UI thread for these toasts to work.
	 */
	public Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SUCCESS:
				((BaseActivity)mContext).stopPro(1);
				((BaseActivity)mContext).toastToMessage(mContext.getString(R.string.m_new_songlist)
						+ mContext.getString(R.string.success));
				break;
			case FAILS:
				((BaseActivity)mContext).stopPro(1);
				((BaseActivity)mContext).toastToMessage(mContext.getString(R.string.m_new_songlist)
						+ mContext.getString(R.string.fail));
				break;	
			}
		}
		
	};
	
	/**
	 * Called with SUCCESS after a list is created on the server and stored locally.
	 */
	public interface ReflashOnListen{
		public void onReflash(int status);
	}
}
