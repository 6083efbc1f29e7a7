/*
 * Shows one user's profile page: the target id comes from the launching intent and is compared
 * with the logged-in account to decide whether the message button, follow button and counts row
 * appear. Profile loading and following or unfollowing run on short-lived background threads.
 * Those threads never touch views; they post result codes to mHandler, which updates the screen on
 * the main thread, caches the avatar and records the user in the local user list. The follow state
 * lives in data's follow relation ("0" or "1"). The follow button reads it to pick a request, and
 * the handler flips it after a success.
 */
package com.ralreno.myyule.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.core.util.Log;
import com.ralreno.myyule.data.UserData;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.myyule.util.AsyncImageLoader;
import com.ralreno.myyule.util.AvatarUtils;
import com.ralreno.myyule.util.Constants;
import com.ralreno.myyule.util.ImageThumbUtil;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.UserlistHelper;
import com.ralreno.oncon.widget.TitleView;

import java.io.File;
import java.io.IOException;
import unnamed.ApiUrls;

/**
 * <p>
 * Description: 个人空间
 * </p>
 */

public class UI_SpaceActivity extends BaseActivity { 

	private TitleView title;
	private ImageView head_iv;
	private TextView name_tv;
	private TextView message_tv;
	private TextView att_tv;
	private TextView sign_tv;
	private TextView attsum_tv;
	private TextView fanssum_tv;
	private LinearLayout attll;
	private LinearLayout fansll;
	private LinearLayout attfansll;
	
	/**
	 * Stays false when the intent carries no extras, so the page then shows the viewer controls.
	 */
	private boolean isMyself = false;
	private String userid;
	private UserData data;
	
	private NetInterface ni;
	private AsyncImageLoader ai;
	private NetworkStatusCheck nsc;
	
	// 成功返回
	public static final int SUCCESS_GETUSERINFO = 1001;
	/**
	 * The success codes are consecutive (1001, 1002, 1003) and the failure codes start at 2001.
	 * mHandler switches on these values, so each must stay distinct.
	 */
	public static final int SUCCESS_ADDATTENTION = SUCCESS_GETUSERINFO + 1;
	public static final int SUCCESS_CANCELATTENTION = SUCCESS_ADDATTENTION + 1;
	// 异常值
	public static final int FAILS = 2001;
	public static final int NONETWORK = FAILS + 1;
	
	public UserlistHelper uHelper; // 数据库helper
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			Bundle b = getIntent().getExtras();
			if (b != null) {
				userid = b.getString("userid");
				// The logged-in username goes through deletePrefixForMyyuleAccount before the
				// comparison. A match means the page shows the viewer's own profile.
				if (userid.equals(StringUtils.deletePrefixForMyyuleAccount(AccountData.getInstance().getUsername()))) {
					isMyself = true;
				} else {
					isMyself = false;
				}
			}
		}
		// The order matters. setValue starts getUserinfo, which needs ni and nsc from
		// initController, and it also sets visibility on views that initView must look up first.
		initController();
		initContentView();
		initView();
		setValue();
		setOnListener();
	}
	
	/**
	 * 初始化控制层
	 */
	public void initController() {
		ni = new NetInterface(this, new HttpPostNew.ExceptionInterface() {
			@Override
			public void handleException() {
				// Routing request exceptions to FAILS ensures the progress indicator started in
				// setValue or by the follow button is still stopped.
				mHandler.sendEmptyMessage(FAILS);
			}
		});
		nsc = new NetworkStatusCheck(this);
		ai = new AsyncImageLoader();
		if (!StringUtils.isNull(AccountData.getInstance().getUsername())) {
			uHelper = new UserlistHelper(AccountData.getInstance().getUsername());
		} else {
			// With no logged-in account there is no database helper, and insertUserdata then does
			// nothing.
			uHelper = null;
		}
	}
	
	/**
	 * 初始化布局
	 */
	public void initContentView() {
		setContentView(R.layout.m_ui_space_activity);
	}
	
	/**
	 * 初始化控件
	 */
	public void initView() {
		title = (TitleView) findViewById(R.id.m_space_title);
		head_iv = (ImageView) findViewById(R.id.m_space_iv);
		name_tv = (TextView) findViewById(R.id.m_space_name);
		message_tv = (TextView) findViewById(R.id.m_space_message);
		att_tv = (TextView) findViewById(R.id.m_space_atten);
		sign_tv = (TextView) findViewById(R.id.m_space_sign);
		attsum_tv = (TextView) findViewById(R.id.m_space_attentionsum);
		fanssum_tv = (TextView) findViewById(R.id.m_space_fanssum);
		attll = (LinearLayout) findViewById(R.id.m_space_att_ll);
		fansll = (LinearLayout) findViewById(R.id.m_space_fans_ll);
		attfansll = (LinearLayout) findViewById(R.id.m_space_three);
	}
	
	/**
	 * 设置控件的值
	 */
	public void setValue() {
		// Every mHandler branch that handles a result code calls stopPro(1). So each outcome of
		// the request below, including failures, ends this indicator.
		startPro(R.id.m_space_root);
		// On one's own profile, messaging, following and the following/fans counts are hidden.
		if (isMyself) {
			message_tv.setVisibility(View.GONE);
			att_tv.setVisibility(View.GONE);
			attfansll.setVisibility(View.GONE);
		} else {
			message_tv.setVisibility(View.VISIBLE);
			att_tv.setVisibility(View.VISIBLE);
			attfansll.setVisibility(View.VISIBLE);
		}
		getUserinfo();
	}
	
	/**
	 * 设置监听器
	 */
	public void setOnListener() {
		title.setLeftImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//返回
				finish();
			}
		});
		title.setRightImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//转到音乐列表
				Intent intent = new Intent(UI_SpaceActivity.this, UI_MusicPlayerActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
		
	message_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//转到聊天界面
				if (StringUtils.isNull(AccountData.getInstance().getUsername()) && !StringUtils.isNull(userid)) {
					Intent intent = new Intent(UI_SpaceActivity.this, UI_LoginActivity.class);
					Bundle b = new Bundle();
					b.putString("userid", userid);
					intent.putExtras(b);
					startActivity(intent);
					finish();
				} else if (data!=null && !StringUtils.isNull(data.getUserId())) {
					Intent intentIm = new Intent(UI_SpaceActivity.this, IMMessageListActivity.class);
					// The chat screen receives the profile's id with the account prefix added
					// back.
					intentIm.putExtra("data", StringUtils.addPrefixForMyyuleAccount(data.getUserId()));
					startActivity(intentIm);
					finish();
				}
			}
		});
	
		att_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (StringUtils.isNull(AccountData.getInstance().getUsername()) && !StringUtils.isNull(userid)) {
					Intent intent = new Intent(UI_SpaceActivity.this, UI_LoginActivity.class);
					Bundle b = new Bundle();
					b.putString("userid", userid);
					intent.putExtras(b);
					startActivity(intent);
					finish();
				} else if (data!=null && !StringUtils.isNull(data.getFollowRelation())) {
					// Relation "0" sends a follow request and "1" sends an unfollow request. Any
					// other value leaves the click without effect. The indicator started here is
					// stopped by the handler when the request finishes.
					if (data.getFollowRelation().equals("0")) {
						//插入关注
						startPro(R.id.m_space_root);
						addAttention();
					} else if (data.getFollowRelation().equals("1")) {
						//去除关注
						startPro(R.id.m_space_root);
						cancelAttention();
					}
				}
			}
		});
		
		attll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//转到关注列表
				int focussum = -1;
				if (data!=null && !StringUtils.isNull(data.getFollowingCount())) {
					focussum = Integer.parseInt(data.getFollowingCount());
				}
				if (focussum <= 0) {
					Toast.makeText(UI_SpaceActivity.this, "无关注", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(UI_SpaceActivity.this, UI_AttentionFansActivity.class);
					// The list screen gets the target id and mode through static setters, not
					// intent extras, so both must be set before startActivity.
					UI_AttentionFansActivity.setUserId(userid);
					UI_AttentionFansActivity.setWhich(UI_AttentionFansActivity.AttentionOrFans.Attention);
					startActivity(intent);
					finish();
				}
			}
		});
		
		fansll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//转到粉丝列表
				int fanssum = -1;
				// Same rule as the following list: a missing profile or empty count gives -1 and
				// shows the "no fans" toast instead of opening the list.
				if (data!=null && !StringUtils.isNull(data.getFollowerCount())) {
					fanssum = Integer.parseInt(data.getFollowerCount());
				}
				if (fanssum <= 0) {
					Toast.makeText(UI_SpaceActivity.this, "无粉丝", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(UI_SpaceActivity.this, UI_AttentionFansActivity.class);
					UI_AttentionFansActivity.setUserId(userid);
					UI_AttentionFansActivity.setWhich(UI_AttentionFansActivity.AttentionOrFans.Fans);
					startActivity(intent);
					finish();
				}
			}
		});
	}
	
	/**
	 * 获取用户信息
	 */
	public void getUserinfo() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Without a network this posts NONETWORK, which shows a toast. The follow requests
				// below post plain FAILS in that case.
				if (nsc.checkNetWorkAvliable()) {
					NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
					String localUserid="";
					nsdf = ni.getUserInfoByUserId(userid,localUserid);
					if (nsdf != null) {
						// Status "0" means success. The returned object travels as msg.obj and is
						// cast to UserData in the handler.
						if (nsdf.getStatus().equals("0")) {
							Message m = new Message();
							m.what = SUCCESS_GETUSERINFO;
							m.obj = nsdf.getObj();
							mHandler.sendMessage(m);
						} else {
							mHandler.sendEmptyMessage(FAILS);
						}
					} else {
						mHandler.sendEmptyMessage(FAILS);
					}
				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}
		}).start();
	}
	
	/**
	 * 关注用户
	 */
	public void addAttention() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
					String username="";
					if(!StringUtils.isNull(AccountData.getInstance().getUsername())){
						username = AccountData.getInstance().getUsername();
					}
					// The follow request is keyed by the current session id and the target user
					// id.
					nsdf = ni.addAttention(AccountData.getInstance().getSessionId(), userid);
					if (nsdf != null) {
						if (nsdf.getStatus().equals("0")) {
							mHandler.sendEmptyMessage(SUCCESS_ADDATTENTION);
						} else {
							mHandler.sendEmptyMessage(FAILS);
						}
					} else {
						mHandler.sendEmptyMessage(FAILS);
					}
				} else {
					// A missing network ends the indicator silently here, with no toast, unlike
					// profile loading.
					mHandler.sendEmptyMessage(FAILS);
				}
			}
		}).start();
	}
	
	/**
	 * 取消关注用户
	 */
	public void cancelAttention() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
					String username="";
					if(!StringUtils.isNull(AccountData.getInstance().getUsername())){
						username = AccountData.getInstance().getUsername();
					}
					
					// The unfollow request uses the same session id and target user id as
					// addAttention.
					nsdf = ni.cancelAttention(AccountData.getInstance().getSessionId(), userid);
					if (nsdf != null) {
						if (nsdf.getStatus().equals("0")) {
							mHandler.sendEmptyMessage(SUCCESS_CANCELATTENTION);
						} else {
							mHandler.sendEmptyMessage(FAILS);
						}
					} else {
						mHandler.sendEmptyMessage(FAILS);
					}
				} else {
					mHandler.sendEmptyMessage(FAILS);
				}
			}
		}).start();
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates it. This field is set
	 * up with the activity on the main thread, so handleMessage may change views.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case SUCCESS_GETUSERINFO:
				stopPro(1);
				// Storing the profile here is what enables the message, follow and list clicks,
				// which all check data first.
				data = (UserData)msg.obj;
				if (data != null) {
					name_tv.setText(data.getNickName());
					String relative = data.getFollowRelation();
					// The button background mirrors the relation. An unexpected value keeps
					// whatever background the layout set.
					if ("0".equals(relative)) {
						att_tv.setBackgroundResource(R.drawable.m_space_addatt);
					} else if ("1".equals(relative)) {
						att_tv.setBackgroundResource(R.drawable.m_space_canatt);
					}
					String signatrue = data.getSignature();
					if (StringUtils.isNull(signatrue)) {
						signatrue = "";
					}
					sign_tv.setText(signatrue);
					attsum_tv.setText(data.getFollowingCount());
					fanssum_tv.setText(data.getFollowerCount());
					// 异步加载图片
					final String userid = StringUtils.addPrefixForMyyuleAccount(data.getUserId());
					final String path =  data.getMiddleAvatar();
					// The cached file name is PATH_AVATAR + prefixed id + "_" + url2name(path).
					// When AvatarUtils reports a change, the avatar is downloaded and rewritten.
					// Otherwise the existing file at that name is shown directly.
					boolean isUpdateAvatar = AvatarUtils.getInstance().isUpdateByComparedAvatarName(userid,path);
					if(isUpdateAvatar){
						ai.loadDrawable(ApiUrls.mediaUrl + path, new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								if (imageDrawable != null) {
									//设置图片
									try {
										head_iv.setImageDrawable(imageDrawable);
										// The user's old cached avatar is removed before the new
										// one is written, so the profile is left with one file
										// under the new name.
										AvatarUtils.getInstance().isHaveAvatarAndDelete(userid);
										String path_new = AvatarUtils.getInstance().url2name(path);
										ImageThumbUtil.getInstance().writeImageToLocal(Constants.PATH_AVATAR+userid+"_"+path_new, ImageThumbUtil.getInstance().drawableToBitmap(imageDrawable));
									} catch (IOException e) {
										Log.e("com.myyule.android",e.getMessage(),e);
									}
								}
							}
						});
					}else{
						head_iv.setImageURI(Uri.fromFile(new File(Constants.PATH_AVATAR+userid+"_"+AvatarUtils.getInstance().url2name(path))));
					}
					// Adds or renames this user in the local user list with the nickname just
					// received.
					insertUserdata(userid, data.getNickName());
				}
				break;
			case SUCCESS_ADDATTENTION:
				stopPro(1);
				// After a successful follow, the button and relation switch to "1", so the next
				// click sends an unfollow.
				att_tv.setBackgroundResource(R.drawable.m_space_canatt);
				if (data != null) {
					data.setFollowRelation("1");
				}
				break;
			case SUCCESS_CANCELATTENTION:
				stopPro(1);
				// After a successful unfollow, the relation goes back to "0", so the next click
				// follows again.
				att_tv.setBackgroundResource(R.drawable.m_space_addatt);
				if (data != null) {
					data.setFollowRelation("0");
				}
				break;
			case FAILS:
				// Failures only stop the indicator and leave the screen as it was.
				stopPro(1);
				break;
			case NONETWORK:
				stopPro(1);
				Toast.makeText(UI_SpaceActivity.this, "无网络", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 插入用户列表（数据库）
	 * @param userid
	 * @param userName
	 */
	public void insertUserdata(String userid, String userName) {
		// 已存在则更新名称，否则插入
		if (uHelper != null) {
			// Works as an upsert: an existing id only gets its name updated, so repeat visits do
			// not create duplicate rows.
			boolean flag = uHelper.isExistUser(userid);
			if (flag) {
				uHelper.updateName(userid, userName);
			} else {
				uHelper.insertUser(userid, userName);
			}
		}
	}
}
