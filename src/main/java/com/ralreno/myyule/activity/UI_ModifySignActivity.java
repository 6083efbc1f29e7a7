/*
 * Signature editor that fills its field from the "signture" extra. The title's right button sends
 * the edited text to the server on a background thread, and mHandler reports the outcome and
 * closes the screen. The left button closes without sending.
 */
package com.ralreno.myyule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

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
 * 修改签名界面
 *
 */
public class UI_ModifySignActivity extends BaseActivity{
	/**
	 * Message codes used between the save thread and mHandler.
	 */
	public static final int ALL = 1001;
	public static final int NONETWORK = 1003;
	private TitleView title;
	private EditText et;
	private String signture = "";
	private NetInterface ni;
	private NetworkStatusCheck nsc;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ALL:
				// Ends the progress indicator that modifySign started.
				stopPro(1);
				NetInterfaceStatusDataStruct nsdf = (NetInterfaceStatusDataStruct) msg.obj;
				// On success the edited text is returned as "mysign" with RESULT_OK.
				if ("0".equals(nsdf.getStatus())) {
					toastToMessage("修改成功");
					Intent intent = new Intent(UI_ModifySignActivity.this,UI_SelfinfoActivity.class);
					Bundle b  = new Bundle();
					b.putString("mysign",et.getText().toString());
					intent.putExtras(b);
					setResult(RESULT_OK, intent);
				} else if ("1".equals(nsdf.getStatus())) {
					toastToMessage("修改失败");
				} else {
					// Other statuses are looked up as error codes. The message falls back to
					// "unknown error" when the lookup gives nothing.
					String s = Errorcode.getMessage(UI_ModifySignActivity.this,
							nsdf.getStatus());
					if (!StringUtils.isNull(s)) {
						toastToMessage(s);
					} else {
						toastToMessage("未知错误");
					}
				}
				// The screen closes for every status. On failure no result was set here.
				finish();
				break;
			// The progress indicator is started only when a network is available, so there is
			// nothing to stop on this path.
			case NONETWORK:
				toastToMessage("无网络");
				break;
			}
		};
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			// If there is no intent, signture keeps its empty default and the field starts blank.
			signture = getIntent().getExtras().getString("signture");
		}
		initController();
		initContentView();
		initView();
		setValue();
		setOnListener();
	}
	public void initController(){
		nsc = new NetworkStatusCheck(this);
		ni = new NetInterface(this, new HttpPostNew.ExceptionInterface() {

			@Override
			public void handleException() {
			}
		});
	}
	public void initContentView() {
		setContentView(R.layout.m_actvity_sign);
	}
	public void initView() {
		title = (TitleView) findViewById(R.id.m_sign_title);
		et = (EditText) findViewById(R.id.m_sign_et);
	}
	public void setValue() {
		et.setText(signture);
		title.setRightValue("完成");
	}
	public void setOnListener() {
		title.setLeftImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back also returns RESULT_OK, but with the original signature, so the caller
				// receives it unchanged.
				Intent intent = new Intent(UI_ModifySignActivity.this,UI_SelfinfoActivity.class);
				Bundle b  = new Bundle();
				b.putString("mysign",signture);
				intent.putExtras(b);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		title.setRightImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends whatever the field holds when tapped, including empty text.
				modifySign(et.getText().toString());
			}
		});
	}
	public void modifySign(final String content){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					// Progress is shown only on the network path. mHandler stops it when the ALL
					// message arrives.
					startPro(R.id.m_selfinfo_root);
					NetInterfaceStatusDataStruct nsds = ni
							.modifySign(content);
			
					Message m = new Message();
					m.what = ALL;
					m.obj = nsds;
					mHandler.sendMessage(m);
				} else {
					mHandler.obtainMessage(NONETWORK).sendToTarget();
				}
			}
		}).start();
	}
}
