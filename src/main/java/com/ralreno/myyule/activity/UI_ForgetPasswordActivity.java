/*
 * Resets a forgotten password in three steps, shown as three pages in a MyViewPager whose swiping
 * is turned off. Page one checks the phone number format and requests an SMS code. Page two sends
 * the entered code for checking. Page three checks that the two password entries match, then
 * submits the new password. Each request runs on a new worker thread that calls NetInterface. The
 * thread posts a result code to mHandler, and only the handler moves the pager forward or shows
 * errors. The fields mobile and one carry the user's input from the click handlers to the worker
 * threads.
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

/**
 * 忘记密码
 * 
 *
 */
public class UI_ForgetPasswordActivity extends BaseActivity implements DialogInterface.OnCancelListener{
	
	/**
	 * Values of Message.what that the worker threads post to mHandler; each success code moves the
	 * flow to its next step.
	 */
	public static final int SUCCESS_SEND			= 1001;
	public static final int FAILS_SEND				= 1002;
	public static final int NONETWORK				= 1003;
	public static final int SUCCESS_CHECK			= 1004;
	public static final int FAILS_CHECK				= 1005;
	public static final int SUCCESS_MODIFY			= 1006;
	public static final int FAILS_MODIFY			= 1007;
	public static final int TIMEOUT					= 1008;
	public static final int ERRORCODE				= 1009;
	
	
	/**
	 * 页面相关
	 */
	private TitleView title;
	/**
	 * Used by initView to inflate the three pages, so initController must run before initView.
	 */
	private LayoutInflater in;
	
	// 存放三个view的数组
	private ArrayList<View> views = new ArrayList<View>();
	// 分别代表输入手机号码、输入验证码、设置新密码
	private View view1, view2, view3;
	private SearchAdapter adapter;
	private MyViewPager vp;
	
	// view1的字段
	private EditText one_et_phonenum;
	private TextView one_tv_next;
	
	
	// view2的字段
	private TextView two_tv_phonenum, two_tv_next, two_tv_pre, two_tv_again;
	private EditText two_ed_verifycode;
	
	
	// view3的字段
	private TextView three_over, three_tv_phonenum;
	private EditText three_et_pw1, three_et_pw2;
	
	
	/**
	 * 对象
	 */
	private String mobile;
	/**
	 * Filled by the final button's click handler before modifyPassword starts; only one is sent to
	 * the server.
	 */
	private String one, two;
	
	
	/**
	 * 网络请求 及 返回判断
	 */
	private HttpPostNew.ExceptionInterface exceptionInterface = new HttpPostNew.ExceptionInterface() {
		
		@Override
		public void handleException() {
			
		}
	};
	private NetInterface ni;
	private NetworkStatusCheck nsc;
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				// Shows the stored number on page two and moves there; this and the other
				// setCurrentItem calls are the only page changes, since swiping is disabled.
				case SUCCESS_SEND:	// 获取验证码成功
					stopPro(1L);
					two_tv_phonenum.setText(mobile);
					vp.setCurrentItem(1);
					break;
					
				case FAILS_SEND:
					stopPro(1L);
					Toast.makeText(UI_ForgetPasswordActivity.this, "对不起,请重试", Toast.LENGTH_SHORT).show();
					break;
					
				case NONETWORK:
					Toast.makeText(UI_ForgetPasswordActivity.this, "无网络，请检查网络连接", Toast.LENGTH_SHORT).show();
					break;
					
				case SUCCESS_CHECK:
					stopPro(1L);
					three_tv_phonenum.setText(mobile);
					vp.setCurrentItem(2);
					break;
					
				case FAILS_CHECK:
					stopPro(1L);
					Toast.makeText(UI_ForgetPasswordActivity.this, "对不起,请重试", Toast.LENGTH_SHORT).show();
					break;
					
				case SUCCESS_MODIFY:
					stopPro(1L);
					finish();
					break;
					
				// Here obj holds the raw status string, so it is translated by Errorcode at this
				// point; if the translation is empty, no toast appears.
				case FAILS_MODIFY:
					stopPro(1L);
					String errorcodeModify = (String) msg.obj;
					String message = Errorcode.getMessage(UI_ForgetPasswordActivity.this, errorcodeModify);
					if (!StringUtils.isNull(message)) {
						Toast.makeText(UI_ForgetPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
					}
					
					break;
				
				case TIMEOUT:
					Toast.makeText(UI_ForgetPasswordActivity.this, "唉……您的网络不给力啊", 
						Toast.LENGTH_SHORT).show();
					break;

				// Unlike FAILS_MODIFY, obj already holds the translated text; null or empty text
				// falls back to a generic unknown-error toast.
				case ERRORCODE:
					stopPro(1L);
					String errorCode = (String) msg.obj;
					if (!StringUtils.isNull(errorCode)) {
						Toast.makeText(UI_ForgetPasswordActivity.this, errorCode, Toast.LENGTH_SHORT).show();
					} else {
						toastToMessage("未知错误");
					}
					break;
			}
		};
	};


	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The order matters: the inflater and network objects are created first, then the layout
		// is set, and views are looked up before setValue and setOnListener use them.
		initController();
		initContentView();
		initView();
		setValue();
		setOnListener();
		
	}
	
	
	/**
	 * 数据结构初始化
	 */
	public void initController(){
		in = LayoutInflater.from(this);
		ni = new NetInterface(this, exceptionInterface);
		nsc = new NetworkStatusCheck(this);
	}
	
	
	
	
	/**
	 * 导入布局文件
	 */
	public void initContentView() {
		setContentView(R.layout.m_ui_forgetpassword_activity);
	}
	
	
	
	/**
	 * 关联控件
	 */
	private void initView(){
		title = (TitleView) findViewById(R.id.forgetpw_title);
		
		// The pages are inflated with no parent; the ViewPager attaches them through
		// SearchAdapter.
		view1 = in.inflate(R.layout.m_activity_forgetpw_inputpn, null);
		view2 = in.inflate(R.layout.m_activity_forgetpw_verify, null);
		view3 = in.inflate(R.layout.m_activity_forgetpw_modify, null);

		one_et_phonenum = (EditText) view1.findViewById(R.id.pw_one_phonenum);
		one_tv_next = (TextView) view1.findViewById(R.id.pw_one_next);

		
		two_tv_phonenum = (TextView) view2.findViewById(R.id.pw_two_phonenum);
		two_ed_verifycode = (EditText) view2.findViewById(R.id.pw_two_verifycode);
		two_tv_again = (TextView) view2.findViewById(R.id.pw_two_again);
		// Sets the underline flag on the resend link's paint, which replaces its other paint
		// flags.
		two_tv_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		two_tv_pre = (TextView) view2.findViewById(R.id.pw_two_pre);
		two_tv_next = (TextView) view2.findViewById(R.id.pw_two_next);
		
		three_tv_phonenum = (TextView) view3.findViewById(R.id.pw_three_phonenum);
		three_et_pw1 = (EditText) view3.findViewById(R.id.pw_three_one);
		three_et_pw2 = (EditText) view3.findViewById(R.id.pw_three_two);
		three_over = (TextView) view3.findViewById(R.id.pw_three_over);
		
		
		vp = (MyViewPager) findViewById(R.id.forgetpw_vp);
	}
	
	
	/**
	 * 关联数据
	 */
	private void setValue(){
		views.add(view1);
		views.add(view2);
		views.add(view3);
		adapter = new SearchAdapter(views);
		vp.setAdapter(adapter);
		// Turns off swiping, so the user cannot skip the code check by dragging to a later page.
		vp.setScrollable(false);
		vp.setCurrentItem(0);	// 进入默认是第一页
	}

	
	/**
	 * 关联监听器
	 */
	private void setOnListener(){
		title.setLeftImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		one_tv_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a completely empty field is caught here; any other malformed input is left
				// for the regex below.
				if (StringUtils.isNull(one_et_phonenum.getText().toString())) {
					Toast.makeText(UI_ForgetPasswordActivity.this, "手机号码不能为空",
						Toast.LENGTH_SHORT).show();
				} else {
					// 验证手机格式是否正确
					Pattern p = Pattern
						.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
					// The regex needs exactly 11 digits: 13, 14, 17 or 18 followed by any digit,
					// or 15 followed by any digit except 4, then 8 more digits. For example,
					// 13812345678 passes and 15412345678 fails.
					Matcher m = p.matcher(one_et_phonenum.getText().toString());
					if (m.matches()) {
						// The number is stored only after it passes validation; the resend, code
						// check and password change requests all reuse it.
						mobile = one_et_phonenum.getText().toString();
						getVerifycode();
					} else {
						Toast.makeText(UI_ForgetPasswordActivity.this, 
							"手机号码格式不对", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		two_tv_pre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vp.setCurrentItem(0);
			}
		});
		
		two_tv_again.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getVerifycode();
			}
		});
		
		two_tv_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkVerifycode();
			}
		});
		
		three_over.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both entries must be at least 6 characters and equal. The length checks come
				// before the mismatch check, so "abc" and "abcdef" produce the length toast rather
				// than the mismatch toast.
				one = three_et_pw1.getText().toString();
				two = three_et_pw2.getText().toString();
				
				if (one.equals(two)) {
					if (one.length() < 6) {
						Toast.makeText(UI_ForgetPasswordActivity.this, 
							"密码长度不能小于6位", Toast.LENGTH_SHORT).show();
					} else {
						if (two.length() < 6) {
							Toast.makeText(UI_ForgetPasswordActivity.this, 
								"密码长度不能小于6位", Toast.LENGTH_SHORT).show();
						} else {
							modifyPassword();
						}
						
					}
				} else {
					if (one.length() < 6) {
						Toast.makeText(UI_ForgetPasswordActivity.this, 
							"密码长度不能小于6位", Toast.LENGTH_SHORT).show();
					} else {
						if (two.length() < 6) {
							Toast.makeText(UI_ForgetPasswordActivity.this, 
								"密码长度不能小于6位", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(UI_ForgetPasswordActivity.this, 
								"两次输入密码不同", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}
	
	
	
	/**
	 *	 修改密码
	 */
	public void modifyPassword() {

		
		new Thread(new Runnable() {

			@Override
			public void run() {
				// When the network is unavailable, NONETWORK is posted before startPro runs, so
				// that case never stops a progress indicator.
				if (nsc.checkNetWorkAvliable()) {
					startPro(R.id.m_forgetpwd_root);
					NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
					nsds = ni.modifyPassword(mobile, one);
					// Status "0" finishes the activity. Status "1" is passed on untranslated as
					// FAILS_MODIFY. Any other status is translated here and posted as ERRORCODE.
					if ("0".equals(nsds.getStatus())) {
						mHandler.sendEmptyMessage(SUCCESS_MODIFY);
					} else if ("1".equals(nsds.getStatus())) {
						Message m = new Message();
						m.what = FAILS_MODIFY;
						m.obj = nsds.getStatus();
						mHandler.sendMessage(m);
					} else {
						Message m = new Message();
						m.what = ERRORCODE;
						m.obj = Errorcode.getMessage(UI_ForgetPasswordActivity.this, nsds.getStatus());
						mHandler.sendMessage(m);
					}
				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}

		}).start();
	}
	
	
	
	
	/**
	 * 检查验证码
	 */
	public void checkVerifycode() {

		
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					startPro(R.id.m_forgetpwd_root);
					NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
					// The request sends the "forgot" purpose, the stored mobile number and the
					// entered code after StringUtils.subString. Status "0" moves to page three and
					// "1" shows a retry toast.
					nsds = ni.checkVerifycode("forgot", mobile, StringUtils
						.subString(two_ed_verifycode.getText().toString()));
					if ("0".equals(nsds.getStatus())) {
						mHandler.sendEmptyMessage(SUCCESS_CHECK);
					} else if ("1".equals(nsds.getStatus())) {
						mHandler.sendEmptyMessage(FAILS_CHECK);
					} else {
						Message m = new Message();
						m.what = ERRORCODE;
						m.obj = Errorcode.getMessage(UI_ForgetPasswordActivity.this, nsds.getStatus());
						mHandler.sendMessage(m);
					}
				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}

		}).start();
	}

	
	
	/**
	 *	 获取验证码（在线程中完成）
	 */
	public void getVerifycode() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					startPro(R.id.m_forgetpwd_root);
					NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
					// Requests an SMS code for the stored number with the "forgot" purpose; both
					// the first request and the resend link go through here.
					nsds = ni.sendforgetRegSMS(mobile, "forgot");
					if ("0".equals(nsds.getStatus())) {
						mHandler.sendEmptyMessage(SUCCESS_SEND);
					} else if ("1".equals(nsds.getStatus())) {
						mHandler.sendEmptyMessage(FAILS_SEND);
					} else {
						Message m = new Message();
						m.what = ERRORCODE;
						m.obj = Errorcode.getMessage(UI_ForgetPasswordActivity.this, nsds.getStatus());
						mHandler.sendMessage(m);
					}
				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}

		}).start();
	}

	
	
	/**
	 * 显示一段文字
	 */
	private void toastMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	
	
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// When a dialog this listener is attached to is cancelled, the NetInterface is closed.
		ni.close();
	}
}
