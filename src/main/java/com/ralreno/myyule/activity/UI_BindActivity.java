/*
 * Binds a mobile number to the current account in two steps shown as pages of a swipe-locked
 * pager: enter the number, then enter the SMS code sent to it. Each button starts a background
 * thread that calls NetInterface and reports back through mHandler, which updates the pager or
 * shows a toast on the UI thread. The number checked on page one is kept in the mobile field and
 * reused when the code is resent and when the binding is checked. Once binding succeeds, or the
 * user leaves through the title button, the activity opens the space page for the userid extra, or
 * the main tabs if there is none. It then restarts the IM login, may start the sync service, and
 * finishes.
 */
package com.ralreno.myyule.activity;

import android.content.Intent;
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
import com.ralreno.oncon.activity.TabMainActivity;
import com.ralreno.oncon.app.im.data.ImCore;
import com.ralreno.oncon.application.AppUtil;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.service.SynService;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UI_BindActivity extends BaseActivity {
	private TitleView title;
	private MyViewPager vp;
	private EditText one_phonenum;
	private TextView one_next;
	private View view1,view2;
	private TextView two_phonenum,two_again,two_pre,two_next;
	private EditText two_verifycode;
	/**
	 * Holds the two pages in order (index 0 is number entry, index 1 is code entry); the adapter
	 * is built from this list.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	
	private LayoutInflater in;
	
	private NetInterface ni;
	private NetworkStatusCheck nsc;
	
	private SearchAdapter adapter;
	
	/**
	 * Read only by the title back button, which uses it to decide between stepping back a page and
	 * leaving the flow.
	 */
	private boolean isBinded = false;
	
	/**
	 * Stays empty unless the launching intent supplies a "userid" extra; an empty value routes the
	 * exit to TabMainActivity instead of UI_SpaceActivity.
	 */
	String userid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			Bundle b = getIntent().getExtras();
			if (b != null) {
				userid = getIntent().getExtras().getString("userid");
			}
		}
		// The order matters: the inflater from initController is used by initView, and initView's
		// views must exist before setValue and setOnListener touch them.
		initController();
		initContentView();
		initView();
		setValue();
		setOnListener();
	}

	public void initController() {
		in = LayoutInflater.from(this);
		ni = new NetInterface(this, new HttpPostNew.ExceptionInterface() {

			@Override
			public void handleException() {
			}
		});
		nsc = new NetworkStatusCheck(this);
	}
	
	public void initContentView() {
		setContentView(R.layout.m_ui_bind_activity);
	}

	public void initView() {
	
		title = (TitleView) findViewById(R.id.bind_title);
		
		vp = (MyViewPager) findViewById(R.id.bind_vp);
		
		// The pages are inflated with no parent because the pager adapter attaches them later.
		view1 = in.inflate(R.layout.m_activity_bind_inputpn, null);
		one_phonenum = (EditText) view1.findViewById(R.id.bind_one_phonenum);
		one_next = (TextView) view1.findViewById(R.id.bind_one_next);
		
		view2 = in.inflate(R.layout.m_activity_bind_verify, null);
		two_phonenum = (TextView) view2.findViewById(R.id.bind_two_phonenum);
		two_verifycode = (EditText) view2.findViewById(R.id.bind_two_verifycode);
		two_again = (TextView) view2.findViewById(R.id.bind_two_again);
		two_pre = (TextView) view2.findViewById(R.id.bind_two_pre);
		two_next = (TextView) view2.findViewById(R.id.bind_two_next);
	
	}

	public void setValue() {
		
		views.add(view1);
		views.add(view2);

		adapter = new SearchAdapter(views);
		vp.setAdapter(adapter);
		// Swiping is turned off, so pages change only through setCurrentItem in the listeners and
		// handler.
		vp.setScrollable(false);
		vp.setCurrentItem(0);
		
	}

	public void setOnListener() {
		title.setLeftImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On the code page the back button returns to number entry instead of leaving;
				// otherwise it runs the same exit steps as a successful check.
				if (!isBinded && vp.getCurrentItem() == 1) {
					vp.setCurrentItem(0);
				} else {

					// 跳转到个人空间或主页
					if (!StringUtils.isNull(userid)) {
						Intent in = new Intent(UI_BindActivity.this,
								UI_SpaceActivity.class);
						Bundle b = new Bundle();
						b.putString("userid", userid);
						in.putExtras(b);
						startActivity(in);
					} else {

						Intent in = new Intent(UI_BindActivity.this,
								TabMainActivity.class);
						startActivity(in);
					}
					// Any existing IM session is logged out before AppUtil.loginIM starts a new
					// one.
					if (ImCore.isInstanciated()) {
						ImCore.getInstance().logout();	
					}
					AppUtil.loginIM();
					try {
						// The sync service starts only when a username is set and getLasttime()
						// returns exactly "0"; any exception from this check is ignored so the
						// exit still goes on.
						if (!StringUtils.isNull(AccountData.getInstance()
								.getUsername())
								&& "0".equals(AccountData.getInstance()
										.getLasttime())) {
							startService(new Intent(
									MyApplication.getInstance(),
									SynService.class));
						}
					} catch (Exception e) {
					}
					try {
						finish();
					}catch (Exception e) {
					}
				}

			}
		});
		one_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (StringUtils.isNull(one_phonenum.getText().toString())) {
					Toast.makeText(UI_BindActivity.this, "手机号码不能为空",Toast.LENGTH_SHORT).show();
					return;
				}
				// Accepts 11 digits that begin with 13, 14, 15, 17 or 18, then 8 more digits; for
				// 15 the third digit may be any digit but 4. For example, "13812345678" passes and
				// "15412345678" fails.
				Pattern p = Pattern
						.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
			Matcher m = p.matcher(one_phonenum.getText().toString());
			if (m.matches()) {
				// Only a number that passes the pattern is stored; the resend and check requests
				// both use this stored value, not the text field.
				mobile = one_phonenum.getText().toString();
				getVerifycode();
			} else {
				Toast.makeText(UI_BindActivity.this, "手机号码格式不对", Toast.LENGTH_SHORT).show();
			}
			
			}
		});
		

		two_again.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Resends to the stored mobile, so editing page one without pressing next has no
				// effect here.
				getVerifycode();
				
			}
		});
		two_pre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				vp.setCurrentItem(0);
				
			}
		});
		two_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (StringUtils.isNull(two_verifycode.getText().toString())) {
					Toast.makeText(UI_BindActivity.this, "验证码不能为空",Toast.LENGTH_SHORT).show();
				} else {
					checkVerifycode();
				}
				
			}
		});
		
	}
	
	/**
	 * Set by the page-one next button and read by both worker threads and the handler.
	 */
	private String mobile;
	
	/**
	 * Message codes posted from the worker threads to mHandler, one for each result of the send
	 * and check requests.
	 */
	public static final int SUCCESS_SEND = 1001;
	public static final int FAILS_SEND = 1002;
	public static final int SUCCESS_CHECK = 1003;
	public static final int FAILS_CHECK = 1004;
	public static final int ERROR = 1005;
	public static final int NONETWORK = 1006;
	
	/**
	 * Runs on the main thread, so all view and toast work from the worker results happens here.
	 * Every case except NONETWORK calls stopPro(1) to end the progress that the worker started.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS_SEND:
				stopPro(1);
				two_phonenum.setText(mobile);
				// The code page is shown only after the server confirms the SMS was sent.
				vp.setCurrentItem(1);
				break;
				case FAILS_SEND:
					stopPro(1);
					Toast.makeText(UI_BindActivity.this, "获取验证码失败,请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case SUCCESS_CHECK:
					stopPro(1);
					// Stores the bound number locally before the same exit sequence that the title
					// button uses.
					AccountData.getInstance().setBindphonenumber(mobile);
					if (!StringUtils.isNull(userid)) {
						Intent in = new Intent(UI_BindActivity.this,
								UI_SpaceActivity.class);
						Bundle b = new Bundle();
						b.putString("userid", userid);
						in.putExtras(b);
						startActivity(in);
					} else {

						Intent in = new Intent(UI_BindActivity.this,
								TabMainActivity.class);
						startActivity(in);
					}
					if (ImCore.isInstanciated()) {
						ImCore.getInstance().logout();	
					}
					AppUtil.loginIM();
					try {
						if (!StringUtils.isNull(AccountData.getInstance()
								.getUsername())
								&& "0".equals(AccountData.getInstance()
										.getLasttime())) {
							startService(new Intent(
									MyApplication.getInstance(),
									SynService.class));
						}
					} catch (Exception e) {
					}
					try {
						finish();
					}catch (Exception e) {
					}
					break;
				case FAILS_CHECK:
					stopPro(1);
					Toast.makeText(UI_BindActivity.this, "绑定失败,请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case ERROR:
					stopPro(1);
					// For ERROR, msg.obj holds the text that Errorcode gave for the server status.
					Toast.makeText(UI_BindActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case NONETWORK:
					Toast.makeText(UI_BindActivity.this, "无网络，请检查网络连接",Toast.LENGTH_SHORT).show();
					break;
			default:
				break;
			}
		};
	};
	
	/**
	 * On a new thread it checks the network, shows progress over the bind root view and requests
	 * an SMS of type "bind". A status of "0" means sent and "1" means failed. Any other status is
	 * looked up in Errorcode; it is posted as ERROR if text is found, or as FAILS_SEND if not.
	 */
	public void getVerifycode() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
					
					startPro(R.id.m_bind_root);
					
					nsds = ni.sendforgetRegSMS(mobile, "bind");
					
					if ("0".equals(nsds.getStatus())) {
						mHandler.sendEmptyMessage(SUCCESS_SEND);
					} else if ("1".equals(nsds.getStatus())) {
						mHandler.sendEmptyMessage(FAILS_SEND);
					} else {
						String error = Errorcode.getMessage(UI_BindActivity.this, nsds.getStatus());
						if (!StringUtils.isNull(error)) {
							Message m = new Message();
							m.what = ERROR;
							m.obj = error;
							mHandler.sendMessage(m);
						} else {
							mHandler.sendEmptyMessage(FAILS_SEND);
						}
					}
					
				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
				
				
			}
		}).start();
	}
	
	/**
	 * Follows the same thread and status pattern as getVerifycode, but calls bindingMobile with
	 * the session id, the stored mobile and the entered code passed through StringUtils.subString.
	 * The results are mapped to SUCCESS_CHECK, FAILS_CHECK or ERROR.
	 */
	public void checkVerifycode() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
					
					startPro(R.id.m_bind_root);
					
					nsds = ni.bindingMobile(AccountData.getInstance().getSessionId(), mobile, StringUtils.subString(two_verifycode.getText().toString()));
					
					if ("0".equals(nsds.getStatus())) {
						mHandler.sendEmptyMessage(SUCCESS_CHECK);
					} else if ("1".equals(nsds.getStatus())) {
						mHandler.sendEmptyMessage(FAILS_CHECK);
					} else {
						String error = Errorcode.getMessage(UI_BindActivity.this, nsds.getStatus());
						if (!StringUtils.isNull(error)) {
							Message m = new Message();
							m.what = ERROR;
							m.obj = error;
							mHandler.sendMessage(m);
						} else {
							mHandler.sendEmptyMessage(FAILS_CHECK);
						}
					}
					
				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
				
				
			}
		}).start();
	}
	
}
