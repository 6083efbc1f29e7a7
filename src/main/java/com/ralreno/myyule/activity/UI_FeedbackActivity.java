/*
 * Lets the user type feedback of up to 200 characters and submit it to the server. A text watcher
 * updates a remaining-character counter on every edit. The title bar's right button checks the
 * text and then starts a worker thread, which calls NetInterface.commitFeedback. That thread
 * reports the outcome only by posting a code to mHandler, which shows a toast and either closes
 * the screen or stops the progress indicator.
 */
package com.ralreno.myyule.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.myyule.errorcode.Errorcode;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

/**
 * 意见反馈
 *
 */
public class UI_FeedbackActivity extends BaseActivity {

	/**
	 * Values of Message.what posted to mHandler, either by the submit click listener or the worker
	 * thread, and dispatched in handleMessage.
	 */
	public static final int SUCCESS 		= 1001;
	public static final int FAIL			= 1002;
	public static final int NONETWORK		= 1003;
	public static final int TIMEOUT			= 1004;
	public static final int MORE			= 1005;
	public static final int OTHER			= 1006;
	public static final int ISNULL			= 1007;
	
	
	class OnTextNumChangeWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Shows 200 minus StringUtils.strlen of the whole current text; for example, a
			// measured length of 5 shows 195, and the value goes negative once the measured length
			// passes 200.
			tv_sum.setText(""+(200-StringUtils.strlen(s.toString())));

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}


	/**
	 * 页面详情
	 */
	private TitleView title;
	private EditText et_content;
	private TextView tv_sum;


	/**
	 * 网络请求 及 返回判断
	 */
	private NetInterface ni;
	private NetworkStatusCheck nsc;
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, the main thread; this lets the worker thread touch views and toasts only through
	 * posted messages.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
				// On success the screen closes without calling stopPro first.
				case SUCCESS:
					Toast.makeText(UI_FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case FAIL:
					stopPro(1L);
					Toast.makeText(UI_FeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					break;

				case NONETWORK:	
					Toast.makeText(UI_FeedbackActivity.this, "无网络", Toast.LENGTH_SHORT).show();
					break;
				
				case TIMEOUT:
					stopPro(1L);
					Toast.makeText(UI_FeedbackActivity.this, "连接超时",Toast.LENGTH_SHORT).show();	
					break;

				case ISNULL:
					Toast.makeText(UI_FeedbackActivity.this, "内容不能为空",Toast.LENGTH_SHORT).show();
					break;
				case MORE:
					Toast.makeText(UI_FeedbackActivity.this, "超过字符限制", Toast.LENGTH_SHORT).show();
					break;
				// The message text arrives already resolved by Errorcode.getMessage; an empty
				// result falls back to the generic failure text.
				case OTHER:
					stopPro(1L);
					String message = (String) msg.obj;
					if (!StringUtils.isNull(message)) {
						toastToMessage(message);
					} else {
						toastToMessage("提交失败");
					}
					break;
			}
			
		};
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initController must run before anything that sends a request, and initView only works
		// after initContentView has set the layout; setValue and setOnListener use the views that
		// initView finds.
		initController();
		initContentView();
		initView();
		setValue();
		setOnListener();
	}
	
	
	
	public void initController() {
		nsc = new NetworkStatusCheck(this);
		// Any exception reported by the HTTP layer is turned into TIMEOUT, which stops the
		// progress indicator and shows a timeout toast.
		ni = new NetInterface(UI_FeedbackActivity.this, new HttpPostNew.ExceptionInterface() {
			
			@Override
			public void handleException() {
				mHandler.sendEmptyMessage(TIMEOUT);
			}
		});
	}



	public void initContentView() {
		setContentView(R.layout.m_feedback_activity);
	}

	
	
	
	public void initView(){
		title = (TitleView) findViewById(R.id.m_feedback_title);
		et_content = (EditText) findViewById(R.id.m_feedback_et);
		tv_sum = (TextView) findViewById(R.id.m_feedback_sum);
	}
	
	
	
	public void setValue(){
		title.setRightValue("提交");
		
		et_content
				.addTextChangedListener(new OnTextNumChangeWatcher());//创建一个观察者用来设定et_content中的文字改变时的监听
	}
	
	
	
	public void setOnListener(){
		title.setLeftImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title.setRightImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString();
				// The check uses the length of StringUtils.subString of the text: 0 posts ISNULL,
				// more than 200 posts MORE, and only 1 to 200 reaches commit().
				int charSum = StringUtils.length(StringUtils.subString(content));
				if (charSum == 0) {
					mHandler.sendEmptyMessage(ISNULL);
					return;
				}
				
				if(charSum>200){
					mHandler.sendEmptyMessage(MORE);
					return;
				}
				
				commit();
			}
		});
	}
	
	
	
	
	private void commit(){
		// The network call runs off the main thread; every UI effect goes back through mHandler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
				if (nsc.checkNetWorkAvliable()) {
					
					startPro(R.id.m_feedback_root);
					
					
					
					// The text is read and passed through StringUtils.subString again on the
					// worker thread, so edits made after the click are included; the first
					// argument is always an empty string.
					nsdf = ni.commitFeedback("", StringUtils.subString(et_content.getText().toString()));
					if(nsdf != null){
						// Status "0" means success and "1" a plain failure; any other status is
						// translated by Errorcode and posted as OTHER. A null result posts no
						// message.
						if ("0".equals(nsdf.getStatus())) {
							mHandler.sendEmptyMessage(SUCCESS);
						}else {
							if ("1".equals(nsdf.getStatus())) {
								mHandler.sendEmptyMessage(FAIL);
							}else {
								Message m = new Message();
								m.what = OTHER;
								m.obj = Errorcode.getMessage(UI_FeedbackActivity.this, nsdf.getStatus());
								mHandler.sendMessage(m);
							}
						}
					}
					
				}else{
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}
		}).start();
	}
	
}
