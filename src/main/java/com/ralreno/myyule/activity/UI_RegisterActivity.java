/*
 * Runs a two-page phone registration screen in a pager. Page one checks a mobile number against a
 * pattern and asks the server for an SMS code on a worker thread. On success the handler copies
 * the number onto page two and switches to it. Page two checks the code, nickname and two password
 * entries, then registers on another worker thread. Workers report only by sending the int codes
 * below to mHandler, which stops the progress view, shows toasts or closes the screen; the fields
 * from mobile onward carry the entered values from the click listeners to the workers.
 */
package com.ralreno.myyule.activity;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.myyule.adapter.SearchAdapter;
import com.ralreno.myyule.errorcode.Errorcode;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.myyule.widget.MyViewPager;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UI_RegisterActivity extends BaseActivity implements
		DialogInterface.OnCancelListener {
	/**
	 * Message codes from the worker threads to mHandler; each value picks one branch of
	 * handleMessage.
	 */
	public static final int FAILS_SEND = 1002;
	public static final int SUCCESS_SEND = 1001;
	public static final int FAILS_REG = 1004;
	public static final int SUCCESS_REG = 1003;
	public static final int ERRORCODE = 1005;
	public static final int NONETWORK = 1006;
	private LayoutInflater in;
	private NetworkStatusCheck nsc;
	private NetInterface ni;
	private TitleView title;
	private MyViewPager vp;
	private View view1;
	private View view2;
	private EditText one_phonenum;
	private TextView one_next;
	private EditText two_verifycode;
	private TextView two_phonenum;
	private TextView two_again;
	private EditText two_nickname;
	private EditText two_password1;
	private EditText two_password2;
	private TextView two_over;
	private ArrayList<View> views = new ArrayList<View>();
	private SearchAdapter adapter;
	private String mobile;
	private String code;
	private String nickname;
	/**
	 * Holds the two password entries; after validation `one` is the password sent to register.
	 */
	private String one;
	private String two;
	/**
	 * Passed to NetInterface; its handler has an empty body.
	 */
	private HttpPostNew.ExceptionInterface exceptionInterface = new HttpPostNew.ExceptionInterface() {

		@Override
		public void handleException() {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initView needs the inflater from initController and the layout from
		// initContentView, and setValue and setOnListener use the views that initView finds.
		initController();
		initContentView();
		initView();
		setValue();
		setOnListener();
	}

	public void initController() {
		in = LayoutInflater.from(this);
		ni = new NetInterface(this, exceptionInterface);
		nsc = new NetworkStatusCheck(this);
	}

	public void initContentView() {
		setContentView(R.layout.m_activity_register);
	}

	private void initView() {
		title = (TitleView) findViewById(R.id.register_title);
		vp = (MyViewPager) findViewById(R.id.register_vp);
		view1 = in.inflate(R.layout.m_activity_register_inputpn, null);
		view2 = in.inflate(R.layout.m_activity_register_reg, null);

		one_phonenum = (EditText) view1.findViewById(R.id.reg_one_phonenum);
		one_next = (TextView) view1.findViewById(R.id.reg_one_next);

		two_phonenum = (TextView) view2.findViewById(R.id.reg_two_phonenum);
		two_verifycode = (EditText) view2.findViewById(R.id.reg_two_verifycode);
		two_again = (TextView) view2.findViewById(R.id.reg_two_again);
		two_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		two_nickname = (EditText) view2.findViewById(R.id.reg_two_nickname);
		two_password1 = (EditText) view2.findViewById(R.id.reg_two_pw1);
		two_password2 = (EditText) view2.findViewById(R.id.reg_two_pw2);
		two_over = (TextView) view2.findViewById(R.id.reg_two_over);
	}

	private void setValue() {
		views.add(view1);
		views.add(view2);
		adapter = new SearchAdapter(views);
		vp.setAdapter(adapter);
		// With swiping off, page two is reached only when the SUCCESS_SEND branch sets item 1.
		vp.setScrollable(false);
		vp.setCurrentItem(0);
	}

	private void setOnListener() {
		title.setLeftImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UI_RegisterActivity.this.finish();
			}
		});

		one_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isNull(one_phonenum.getText().toString())) {
					Toast.makeText(UI_RegisterActivity.this, "手机号码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// Accepts exactly 11 digits: 13, 14, 17 or 18 followed by any digit, or 15
					// followed by a digit other than 4. For example 13812345678 matches, while
					// 15412345678 and a 10-digit number fail.
					Pattern p = Pattern
							.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
					Matcher m = p
							.matcher(one_phonenum.getText().toString());
					if (m.matches()) {
						// mobile is set only from a number that matched, so resend and register
						// reuse the last accepted number.
						mobile = one_phonenum.getText().toString();
						getVerifycode();
					} else {
						Toast.makeText(UI_RegisterActivity.this, "手机号码格式不对",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		two_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resends to the stored mobile rather than rereading the page-one field.
				getVerifycode();
			}
		});

		two_over.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				code = two_verifycode.getText().toString();
				if (StringUtils.isNull(code)) {
					Toast.makeText(UI_RegisterActivity.this, "验证码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					nickname = two_nickname.getText().toString();
					if (StringUtils.isNull(nickname)) {
						Toast.makeText(UI_RegisterActivity.this, "请输入昵称",
								Toast.LENGTH_SHORT).show();
					} else {
						one = two_password1.getText().toString();
						two = two_password2.getText().toString();
						// Length is checked on both branches, so a short password is reported
						// before a mismatch; for example "abc" and "abcd" gives the length
						// message. Only equal entries of six or more characters reach toRegister.
						if (one.equals(two)) {
							if (one.length() < 6)
								toastMessage("密码长度不能小于6位");
							else if (two.length() < 6)
								toastMessage("密码长度不能小于6位");
							else
								toRegister();
						} else {
							if (one.length() < 6)
								toastMessage("密码长度不能小于6位");
							else if (two.length() < 6)
								toastMessage("密码长度不能小于6位");
							else
								toastMessage("两次输入的密码不同");
						}
					}
				}
			}
		});
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Closes the network interface when a dialog this activity listens to is cancelled.
		ni.close();
	}


	public void toRegister() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The network check runs on the worker thread; when offline, NONETWORK is sent
				// without starting the progress view.
				if (nsc.checkNetWorkAvliable()) {
					startPro(R.id.m_register_root);
					NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
					nsds = ni.register(mobile,
							StringUtils.subString(code), nickname, one);
					// Status "0" means success, "1" sends FAILS_REG, and any other status goes to
					// ERRORCODE. The status string rides in obj so the handler can look up its
					// text.
					if ("0".equals(nsds.getStatus())) {
						mHandler.sendEmptyMessage(SUCCESS_REG);
					} else if ("1".equals(nsds.getStatus())) {
						Message m = new Message();
						m.what = FAILS_REG;
						m.obj = nsds.getStatus();
						mHandler.sendMessage(m);
					} else {
						Message m = new Message();
						m.what = ERRORCODE;
						m.obj = nsds.getStatus();
						mHandler.sendMessage(m);
					}
				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}
		}).start();
	}

	public void getVerifycode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					startPro(R.id.m_register_root);
					NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
					// Unlike registration, a "1" status here sends FAILS_SEND with no status, so
					// the handler can show only a generic retry toast.
					nsds = ni.sendforgetRegSMS(mobile, "reg");
					if ("0".equals(nsds.getStatus())) {
						mHandler.sendEmptyMessage(SUCCESS_SEND);
					} else if ("1".equals(nsds.getStatus())) {
						mHandler.sendEmptyMessage(FAILS_SEND);
					} else {
						Message m = new Message();
						m.what = ERRORCODE;
						m.obj = nsds.getStatus();
						mHandler.sendMessage(m);
					}
				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}
		}).start();
	}

	/**
	 * Created as a field with no Looper argument, so it binds to the thread building the activity;
	 * the branches below run there and can touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SUCCESS_SEND:
					stopPro(1L);
					two_phonenum.setText(mobile);
					vp.setCurrentItem(1);
					break;
				case FAILS_SEND:
					stopPro(1L);
					Toast.makeText(UI_RegisterActivity.this, "对不起,请重试",
							Toast.LENGTH_SHORT).show();
					break;
				case SUCCESS_REG:
					stopPro(1L);
					Toast.makeText(UI_RegisterActivity.this, "注册成功，请登录",
							Toast.LENGTH_SHORT).show();
					UI_RegisterActivity.this.finish();
					break;
				case FAILS_REG:
					stopPro(1L);
					String str = (String) msg.obj;
					String result = Errorcode.getMessage(
							UI_RegisterActivity.this, str);
					// FAILS_REG shows nothing when Errorcode has no text for the status, while
					// ERRORCODE falls back to an unknown-error toast.
					if (!StringUtils.isNull(result))
						Toast.makeText(UI_RegisterActivity.this, result,
								Toast.LENGTH_SHORT).show();
					break;
				case ERRORCODE:
					stopPro(1L);
					String error = (String) msg.obj;
					String message = Errorcode.getMessage(
							UI_RegisterActivity.this, error);
					if (!StringUtils.isNull(message))
						toastMessage(message);
					else
						toastToMessage("未知错误");
					break;
				// No stopPro here, since the offline path never calls startPro.
				case NONETWORK:
					Toast.makeText(UI_RegisterActivity.this, "无网络，请检查网络连接",
							Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	private void toastMessage(String str) {
		Toast.makeText(UI_RegisterActivity.this, str, Toast.LENGTH_SHORT).show();
	}
}
