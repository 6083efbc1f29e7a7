/*
 * ListView with a profile header (cover, avatar, name, sex, enterprise name, follow counts) and
 * pull-to-refresh. setupHeader inflates the header and starts the follow-count and enterprise-info
 * loads. It also registers the view as its own scroll listener, so firstVisibleItem tracks the top
 * row. A drag that starts while row 0 is at the top sets the header's top padding to half the
 * finger travel and steps through LV_NORMAL, LV_PULL_REFRESH and LV_RELEASE_REFRESH. On release a
 * background OffsetAnimator walks the padding back to zero through uiHandler, and the release
 * state also calls the refresh listener. animGeneration is shared by drag and animator so that
 * stale animation steps are dropped.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.widget.HeadImageView;

import org.json.JSONObject;

import unnamed.ApiResult;
import unnamed.ChatManager;
import unnamed.GeneralUtils;
import unnamed.PushHelper;
import unnamed.ServerRequester;

public class DomianListView extends ListView implements
		android.widget.AbsListView.OnScrollListener {
	/**
	 * Stays -1 until the first onScroll or setFirstItemIndex call; a pull can only start while it
	 * is 0.
	 */
	public int         firstVisibleItem = -1;
	/**
	 * True while a drag that began at the top row is under way; cleared on up or cancel.
	 */
	public boolean     pulling         = false;
	/**
	 * 45dp in pixels; at density 2 this is 90px, and header padding above it means releasing will
	 * refresh.
	 */
	public int         pullThreshold;
	public int         touchStartY, currentTouchY;
	public OnRefreshListener refreshListener;
	/**
	 * Last padding set by a drag move or an animation step; onTouchUp uses it as the animation's
	 * start value.
	 */
	public int         scrollOffset;
	/**
	 * Each animator takes a new value and each drag move bumps it; uiHandler drops steps whose
	 * arg1 no longer matches.
	 */
	private int        animGeneration;
	public boolean     attention = false;
	public View        headerView;
	public ImageView    backgroundView;
	public HeadImageView   avatarView;
	public TextView        usernameView;
	public ImageView      attentionView;
	public ImageView      sexView;
	public DomainFollowNum  followNumView;
	public String      mobile;
	public String      userName;
	public String      avatarUrl;
	public String      largeAvatarUrl;
	public LayoutInflater inflater;
	public RefreshState  state   = RefreshState.LV_NORMAL;
	/**
	 * When false, onTouchEvent consumes events without handing them to ListView, so the list does
	 * not scroll; reset on every up or cancel.
	 */
	public boolean     isScroller  = true;
	public ImageView      enterIconView;
	public TextView        enterNameView;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public DomianListView(Context context, String mobile) {
		super(context, null);
		pullThreshold = GeneralUtils.dpToPx(context, 45.0F);
	}

	public DomianListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullThreshold = GeneralUtils.dpToPx(context, 45.0F);
	}

	public DomianListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pullThreshold = GeneralUtils.dpToPx(context, 45.0F);
	}

	/**
	 * Until this runs, no onScroll updates arrive, so firstVisibleItem stays -1 unless
	 * setFirstItemIndex changes it.
	 */
	public void setupHeader(Context context, String mobile, String userName,
			String avatarUrl) {
		initHeaderView(context, mobile, userName, avatarUrl);
		this.setOnScrollListener(this);
	}

	public void initHeaderView(Context context, String mobile,
			String userName, String avatarUrl) {
		inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.friendcircle_headerview, null);
		backgroundView = (ImageView) headerView
				.findViewById(R.id.headerview_background);
		avatarView = (HeadImageView) headerView
				.findViewById(R.id.headerview_avatar);
		usernameView = (TextView) headerView
				.findViewById(R.id.headerview_username);
		TextView myCircleView = (TextView) headerView
				.findViewById(R.id.headerview_mycircle);
		attentionView = (ImageView) headerView
				.findViewById(R.id.headerview_attention);
		followNumView = (DomainFollowNum) headerView
				.findViewById(R.id.headerview_follownum);
		sexView = (ImageView) headerView.findViewById(R.id.headerview_sex);
		enterIconView = (ImageView) headerView
				.findViewById(R.id.headerview_entername_ic);
		enterNameView = (TextView) headerView
				.findViewById(R.id.headerview_entername);
		backgroundView.setImageResource(R.drawable.yixin_default_bk);
		// Header is added as non-selectable row 0, so firstVisibleItem 0 means the header row is
		// at the top.
		addHeaderView(headerView, null, false);
		// A blank name, or one equal to the number, is replaced by the contact store's display
		// name for that number.
		if (TextUtils.isEmpty(userName) || userName.equals(mobile))
			userName = ChatManager.getInstance().getContactDao()
					.resolveDisplayName(mobile, true, false);
		usernameView.setText(userName);
		// No URL means the avatar is resolved from the number; otherwise Glide loads the URL with
		// the default head drawable.
		if (TextUtils.isEmpty(avatarUrl))
			avatarView.setMobile(mobile);
		else {
			FaceHelper.loadPicByGlide(this.getContext(), avatarUrl, "",
					R.drawable.qmen, avatarView);
		}

		followNumView.loadFollowNum(mobile);
		// The enterprise-info request reads this.mobile on its own thread, so these assignments
		// must stay ahead of get_primaryenterinfo.
		this.mobile = mobile;
		this.userName = userName;
		this.avatarUrl = avatarUrl;
		bindAvatarClick();
		get_primaryenterinfo();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The action is compared unmasked, so secondary-pointer events match no case and go
		// straight to ListView handling.
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			onTouchMove(ev);
			break;
		case MotionEvent.ACTION_DOWN:
			onTouchDown(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onTouchUp();
			break;
		}

		if (isScroller) {
			return super.onTouchEvent(ev);
		} else {
			return true;
		}
	}

	/**
	 * The icon stays in whatever visibility the layout gives it until this is first called.
	 */
	public void setAttention(boolean b) {
		attentionView.setVisibility(View.VISIBLE);
		this.attention = b;
		if (b) {
			attentionView.setImageResource(R.drawable.attention_on);
		} else {
			attentionView.setImageResource(R.drawable.attention_off);
		}
	}

	public void setAvatar(String mobile) {
		avatarView.setMobile(mobile);
	}

	public void setBackgroud(String url) {
		FaceHelper.loadPicByGlide(MyApplication.instance, "", url,
				R.drawable.yixin_default_bk, backgroundView);
	}

	/** A cover just decoded from a local file, shown as it is. */
	public void setBackgroud(Bitmap bitmap) {
		backgroundView.setImageBitmap(bitmap);
	}

	/** The header of the user's own domain: name and avatar come from the number. */
	public void initDragListView(Context context, String mobile) {
		setupHeader(context, mobile, null, null);
	}

	public void setBackgroundListener(OnClickListener listener) {
		backgroundView.setOnClickListener(listener);
	}

	public void setFirstItemIndex(int index) {
		this.firstVisibleItem = index;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * what 0 is one animation step whose obj is the new top padding; what 1 is the enterprise-info
	 * ApiResult.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == 0) {
				if (msg.arg1 != animGeneration)
					return;
				scrollOffset = (Integer) msg.obj;
				DomianListView.this.headerView.setPadding(0, (Integer) msg.obj, 0,
						0);
				if ((Integer) msg.obj == 0)
					DomianListView.this.headerView.setPadding(0, 0, 0, 0);

			} else if (what == 1) {

				ApiResult apiResult = (ApiResult) msg.obj;
				if ("0".equals(apiResult.status)) {
					try {
						JSONObject result_info = (JSONObject) apiResult.getData();
						// Sex "0" shows the female icon and "1" the male icon; any other value
						// leaves sexView as it was.
						if (result_info.has("sex")) {
							if ("0".equals(result_info.getString("sex"))) {
								sexView.setVisibility(VISIBLE);
								sexView.setImageResource(R.drawable.ic_female);
							} else if ("1".equals(result_info.getString("sex"))) {
								sexView.setVisibility(VISIBLE);
								sexView.setImageResource(R.drawable.ic_male);
							}
						}
						if (result_info.has("enter_name")) {
							enterIconView.setVisibility(VISIBLE);
							enterNameView.setVisibility(VISIBLE);
							enterNameView.setText(result_info
									.getString("enter_name"));
						}

					} catch (Exception ex) {

					}
				}
			}
		}
	};

	public void onTouchDown(MotionEvent ev) {
		// Ignored unless row 0 is at the top, so ordinary scrolling further down never starts a
		// pull.
		if (!pulling && firstVisibleItem == 0) {
			touchStartY = (int) ev.getY();
			pulling = true;
		}
	}

	public void onTouchUp() {
		pulling = false;
		this.isScroller = true;
		switch (state) {
		case LV_NORMAL:
			break;

		// Let go below the threshold: the header slides back and no refresh happens.
		case LV_PULL_REFRESH:
			animateOffset(scrollOffset);
			setState(RefreshState.LV_NORMAL);
			break;

		// Let go past the threshold: the header slides back to zero padding while the state stays
		// LV_LOADING until a setState call from outside these methods.
		case LV_RELEASE_REFRESH:
			animateOffset(scrollOffset);
			setState(RefreshState.LV_LOADING);
			// The listener is the domain activity's own; it reloads the first page
			if (refreshListener != null) {
				refreshListener.onRefresh();
			}
			break;

		case LV_LOADING:
			break;
		}
	}

	public void onTouchMove(MotionEvent ev) {
		currentTouchY = (int) ev.getY();

		// Also starts a pull when the list reaches the top mid-drag; touchStartY is taken from
		// that point, so the padding starts near zero.
		if (!pulling && firstVisibleItem == 0) {// 维护pulling状态
			touchStartY = (int) ev.getY();
			pulling = true;
		}

		if (pulling && state != RefreshState.LV_LOADING) { // 在刷新过程中不再调整padding
			// The drag now owns the header padding, so pending animation steps are dropped.
			animGeneration++;
			// Halved so the header moves at half the finger speed: a finger 200px below the start
			// gives padding 100, which passes a 90px threshold.
			int newPaddingTop = (currentTouchY - touchStartY) / 2;
			scrollOffset = newPaddingTop;
			switch (state) {
			case LV_NORMAL:
				if (newPaddingTop > 0 && newPaddingTop <= pullThreshold) {
					headerView.setPadding(0, newPaddingTop, 0, 0);
					setState(RefreshState.LV_PULL_REFRESH);
				} else if (newPaddingTop > pullThreshold) {
					headerView.setPadding(0, newPaddingTop, 0, 0);
					setState(RefreshState.LV_RELEASE_REFRESH);
				} else {
					// A move at or above the start point keeps the padding at zero and lets the
					// list scroll normally.
					headerView.setPadding(0, 0, 0, 0);
					setState(RefreshState.LV_NORMAL);
				}
				break;

			case LV_PULL_REFRESH:
				// Pins the list to the header row so the changing padding is visible instead of
				// scrolling rows.
				setSelection(0);
				headerView.setPadding(0, newPaddingTop, 0, 0);
				// Dragging back above the start point hands the rest of the gesture to this view,
				// so the list does not scroll until the finger lifts.
				if (newPaddingTop < 0) {
					isScroller = false;
					setState(RefreshState.LV_NORMAL);
					Log.debug("jj", "isScroller=" + isScroller);
				} else if (newPaddingTop > 0 && newPaddingTop <= pullThreshold) {
					setState(RefreshState.LV_PULL_REFRESH);
				} else if (newPaddingTop > pullThreshold) {
					setState(RefreshState.LV_RELEASE_REFRESH);
				}
				break;

			case LV_RELEASE_REFRESH:
				setSelection(0);
				headerView.setPadding(0, newPaddingTop, 0, 0);
				if (newPaddingTop < 0) {
					setState(RefreshState.LV_NORMAL);
				} else if (newPaddingTop <= pullThreshold) {
					setState(RefreshState.LV_PULL_REFRESH);
				} else if (newPaddingTop > pullThreshold) {
					setState(RefreshState.LV_RELEASE_REFRESH);
				}
				break;
			}
		}
	}

	// Moves the header padding back to zero in 30 steps
	public class OffsetAnimator implements Runnable {
		public int offset = 0;
		private final int generation;
		private int current;

		public OffsetAnimator(int totalOffset) {
			this.current = totalOffset;
			// Taking a fresh generation makes any animator already running stale, so only the
			// newest one moves the header.
			this.generation = ++animGeneration;
			// Integer division: from 100 each step removes 3, leaving 13 after 29 steps, so the
			// last step sets 0. Any start below 30 gives a step of 0, and the padding stays put
			// until that last step.
			this.offset = totalOffset / 30;
		}

		@Override
		public void run() {
			// About 29 steps 10ms apart, roughly 290ms; the final step is posted without sleeping.
			for (int i = 0; i < 30; i++) {
				if (i == 29)
					current = 0;
				else {
					current -= offset;
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = current;
				msg.arg1 = generation;
				// Padding must be set on the UI thread, so every step goes through uiHandler
				// tagged with this animator's generation.
				uiHandler.sendMessage(msg);
			}
		}
	}

	public enum RefreshState {
		LV_NORMAL, LV_PULL_REFRESH, LV_RELEASE_REFRESH, LV_LOADING
	}

	public void setState(RefreshState state) {
		switch (state) {
		case LV_NORMAL:
			this.state = RefreshState.LV_NORMAL;
			break;
		case LV_PULL_REFRESH:
			this.state = RefreshState.LV_PULL_REFRESH;
			break;
		case LV_RELEASE_REFRESH:
			this.state = RefreshState.LV_RELEASE_REFRESH;
			break;
		case LV_LOADING:
			this.state = RefreshState.LV_LOADING;
			break;
		}
	}

	public void animateOffset(int totalOffset) {
		// Each call starts its own thread; a newer animator outranks older ones only through the
		// generation check.
		new Thread(new OffsetAnimator(totalOffset)).start();
	}

	public void bindAvatarClick() {
		// Reads the fields when tapped, so it uses the number stored by initHeaderView; only the
		// mobile is passed to openContactByMobile.
		avatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonInfoData personData = new PersonInfoData();
				personData.mobile = mobile;
				personData.name = userName;
				personData.avatarUrl = avatarUrl;
				personData.largeAvatarUrl = largeAvatarUrl;
				PushHelper.openContactByMobile(getContext(),
						personData.mobile);
			}
		});
	}

	private void get_primaryenterinfo() {

		// The network call runs off the UI thread; obtainMessage(1, apiResult) hands the result to
		// uiHandler, which fills the sex and enterprise views.
		new Thread() {
			@Override
			public void run() {
				ServerRequester sr = new ServerRequester(getContext());
				ApiResult apiResult = sr.queryEnterInfo(mobile, "1");

				uiHandler.obtainMessage(1, apiResult).sendToTarget();
			}
		}.start();

	}
}
