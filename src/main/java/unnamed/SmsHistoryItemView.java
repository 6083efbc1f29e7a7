/*
 * A list row showing one SMS history record: name or number, time, message text and a send-status
 * line. The content view starts one line tall. A pre-draw listener measures it once, and a click
 * starts a worker thread that grows its height in 10-pixel steps, handing each step to a Handler
 * that sets the new layout height. measureDone, collapsed and canToggle are shared by the
 * listener, the click handler and the thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.MemberHelper;

import java.util.ArrayList;

public class SmsHistoryItemView extends LinearLayout{

	public Context context;
	public TextView nameView;
	public TextView dateTimeView;
	public TextView contentView;
	public TextView errorView;
	public LayoutParams layoutParams;
	public int lineHeight;
	/**
	 * Set once lineHeight, lineCount and fullHeight are measured. A click before the first draw
	 * sees lineCount 0 and starts no animation.
	 */
	public boolean measureDone = false;
	public int lineCount;
	public int fullHeight;
	public boolean collapsed = true;
	/**
	 * Cleared by the worker when expansion ends. The next click then sets collapsed and re-arms
	 * canToggle without shrinking the view.
	 */
	public boolean canToggle = true;
	public MemberHelper memberHelper;
	
	public SmsHistoryItemView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater
		.from(getContext())
		.inflate(R.layout.activity_mas_sms_history_item, this);
		nameView = (TextView)findViewById(R.id.sms_history_item_name);
		dateTimeView = (TextView)findViewById(R.id.sms_history_item_datetime);
		contentView = (TextView)findViewById(R.id.sms_history_item_content);
		errorView = (TextView)findViewById(R.id.sms_history_item_errormsg);
		memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
	}
	
	public ItemClickListener clickListener = new ItemClickListener();
	public Thread animThread;

	public class ItemClickListener implements OnClickListener{
		@Override
		public void onClick(View v){
			if(canToggle){
				collapsed = false;
				// Single-line content has nothing to expand, so no animation starts.
				if(lineCount > 1){
					startExpandAnimation();
				}
			}else{
				collapsed = true;
				canToggle = true;
			}
		}
	}
	
	public void startExpandAnimation(){
		// A click while the worker is still running is ignored, so two workers do not resize the
		// view at once.
		if(animThread != null && animThread.isAlive()){
			return;
		}
		// The Handler binds to the calling thread's Looper, the UI thread for a click.
		// handleMessage therefore changes layout there while the worker only sleeps and sends
		// heights in msg.what.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				int height = msg.what;
                layoutParams = new LayoutParams (LayoutParams.MATCH_PARENT, height);    
                contentView.setLayoutParams(layoutParams);  
                contentView.postInvalidate();
			}
		};
		if(animThread != null){
			handler.removeCallbacks(animThread);
		}
		animThread  = new Thread(){
			@Override
			public void run() {
				int height = lineHeight;
				while(true){
					// Example: lineHeight 40 and fullHeight 120 send 50, 60 … 110 about 10 ms
					// apart, then the final message sets exactly 120, so the last step never
					// overshoots.
					height += 10;
					if(height >= fullHeight){
						break;
					}
					Message msg = new Message();
					msg.what = height;
					handler.sendMessage(msg);
					try {
						sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				canToggle = false;
				Message msg = new Message();
				msg.what = fullHeight;
				handler.sendMessage(msg);
				super.run();
			}
		};
		animThread.start();
	}
	
	public View.OnClickListener getListener(){
		return clickListener;
	}
	
	public void setHistoryData(SmsHistoryData data){
		String name = "";
		if(!TextUtils.isEmpty(data.mobile)){
			ArrayList<MemberData> memberList = memberHelper.mobileFindName(data.mobile);
			if(memberList != null){
				name = memberList.get(0).name;
			}
		}
		if(!TextUtils.isEmpty(name)){
			nameView.setText(name);
		}else{
			nameView.setText(data.mobile);
		}
		dateTimeView.setText(data.dateTime);
		contentView.setText(data.content);
		String status000 = data.status;  // 0：正在发送   1：发送成功   2：发送失败 
		// A status other than 0, 1 or 2 leaves errorView unchanged.
		if("0".equals(status000)){
			errorView.setText(context.getString(R.string.sms_history_sending));
		}else if("1".equals(status000)){
			// Both counts must be numeric strings, since Integer.valueOf throws otherwise.
			// Example: 8 and 2 give total 10 and the variant reporting 10 sent and 2 failed.
			int success = Integer.valueOf(data.successCount); 
			int fail = Integer.valueOf(data.failCount);
			int total = success + fail;
			if(fail > 0){
				errorView.setText(String.format(context.getString(R.string.sms_history_send_s_f), total, fail));
			}else{
				errorView.setText(String.format(context.getString(R.string.sms_history_send_s), total));
			}
		}else if("2".equals(status000)){
			if(!TextUtils.isEmpty(data.errorMessage)){
				errorView.setText(String.format(context.getString(R.string.sms_history_send_f), data.errorMessage));
			}else{
				errorView.setText(context.getString(R.string.sms_history_send_f_m));
			}
		}
		// The line count is known only after layout, so measuring waits for the first pre-draw.
		// fullHeight = lineCount × lineHeight, so 3 lines of 40 give 120, and a collapsed view is
		// held at 40.
		contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(!measureDone){
					lineHeight = contentView.getLineHeight();
					lineCount = contentView.getLineCount();
					fullHeight = lineCount * lineHeight;
					if(collapsed){
						layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,lineHeight);
					}else{
						layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,fullHeight);
					}
					contentView.setLayoutParams(layoutParams);
					// Measured once; setting the params again on every draw lays the row out anew
					// each frame without end.
					measureDone = true;
				}
				// Returning true lets the current frame draw.
				return true;
			}
		});
		contentView.setOnClickListener(clickListener);
	}
}
