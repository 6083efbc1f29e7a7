package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.FriendCircleActivity;
import com.ralreno.oncon.activity.friendcircle.FriendCircleEntryBar;
import com.ralreno.oncon.activity.friendcircle.SchoolCircleBar;
import com.ralreno.oncon.activity.friendcircle.SmallDynamicsBar;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.SearchBar4Show;

import java.util.ArrayList;

import unnamed.AppHelper;
import unnamed.ChatTypes;
import unnamed.FriendCircleHelper;
import unnamed.ListRefreshListener;
import unnamed.MessageManager;
import unnamed.SelectedImages;

/**
 * ListView with a header (ad plus search bar) that starts hidden by negative top padding and is
 * revealed by pulling down. It also listens for the friend-circle entry change broadcast.
 */
public class IMListView extends ListView implements AbsListView.OnScrollListener,
		OnNotiReceiver.NotiListener {

	public int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	public ListState state = ListState.LV_NORMAL;
	public Animation arrowUpAnimation;
	public Animation arrowDownAnimation;

	public int touchDownY;
	public int touchMoveY;
	public boolean pulling = false; // 是否正在下拉列表
	/**
	 * Stays at -1 until the first onScroll; a pull starts only when item 0 is at the top.
	 */
	public int firstVisibleItem = -1;

	public int headerHeight;
	public int adHeight;
	public int searchBarHeight;
	public boolean refreshPending = false;
	public boolean headerExpanded = false; // 头部是否被拖拽展开
	public boolean scrollable = true;

	public LayoutInflater inflater = null;
	public RefreshListener refreshListener;
	public View headerView;
	public int carouselIndex = -1;

	public SearchBar4Show searchBar;// 搜索栏
	public FriendCircleEntryBar entryBar;// 顶部--朋友圈栏
	public SmallDynamicsBar smallDynamicsBar;// 微动态
	public SchoolCircleBar circleBar;// 校友圈

	public OnNotiReceiver notiReceiver;

	public ArrayList<ChatTypes> groups;

	public IMListView(Context context) {
		this(context, null);
	}

	public IMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews(context);
		setOnScrollListener(this);
	}

	public void initViews(Context context) {
		headerView = inflater.inflate(R.layout.image_imlistviewcenter_ad, null);
		ImageView imAd = (ImageView) headerView.findViewById(R.id.im_ad_iv);
		searchBar = (SearchBar4Show) headerView.findViewById(R.id.im_search);
		entryBar = (FriendCircleEntryBar) headerView.findViewById(R.id.im_fc_bar);
		smallDynamicsBar = (SmallDynamicsBar) headerView.findViewById(R.id.smalldynamics_bar);
		circleBar = (SchoolCircleBar)headerView.findViewById(R.id.schoolcircle_bar);
		if(FriendCircleHelper.SHOW_SMALL_DYNAMICS) {
			smallDynamicsBar.setVisibility(View.VISIBLE);
		}
		if (FriendCircleHelper.SHOW_CIRCLE_BAR){
			circleBar.setVisibility(View.VISIBLE);
		}

		adHeight = context.getResources().getDimensionPixelSize(
				R.dimen.im_ad_height);
		searchBarHeight = context.getResources().getDimensionPixelSize(
				R.dimen.im_searchbar_height);
		// Hiding the header takes a top padding of −(ad + search bar) height.
		headerHeight = adHeight + searchBarHeight;

		// The header is added as not selectable, so list position 0 is the header.
		addHeaderView(headerView, null, false);
		headerView.setPadding(0, -1 * headerHeight, 0, 0);

		arrowUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		arrowUpAnimation.setInterpolator(new LinearInterpolator());
		arrowUpAnimation.setDuration(250);
		arrowUpAnimation.setFillAfter(true);
		arrowDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		arrowDownAnimation.setInterpolator(new LinearInterpolator());
		arrowDownAnimation.setDuration(250);
		arrowDownAnimation.setFillAfter(true);

		updateEntryBar();// 朋友圈信息

		// 接收朋友圈入口改变的通知
		notiReceiver = new OnNotiReceiver();
		notiReceiver.addListener("ONCON_MYENTER_CHANGEED", this);
		IntentFilter intentf = new IntentFilter(
				"ONCON_MYENTER_CHANGEED");
		// The owner must call unregisterNoti to undo this registration.
		AppHelper.registerReceiverSafely(context, notiReceiver, intentf);
	}

	public void unregisterNoti() {
		try {
			AppHelper.unregisterReceiverSafely(getContext(), notiReceiver);
		} catch (Throwable e) {
			Log.printThrowable(e);
		}
	}

	/** Shows the picture of the ad in the list's header. */
	public void setAdViewImg(Drawable drawable) {
		((ImageView) headerView.findViewById(R.id.im_ad_iv)).setImageDrawable(drawable);
	}

	public void resetHeader() {
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		setState(ListState.LV_NORMAL);
	}

	public int getScrollState() {
		return scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onTouchUp();
			break;
		}

		// While scrollable is false the event is consumed without list scrolling; touch up sets it
		// back.
		if (scrollable) {
			return super.onTouchEvent(event);
		} else {
			return true;
		}
	}

	public void setData(ArrayList<ChatTypes> groups){
		this.groups = groups;
	}

	public void setOnRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface RefreshListener {

	}

	public final void updateEntryBar(){
		if (FriendCircleHelper.SHOW_FRIENDCIRCLE_AT_ALL){

			// Enterprise code "9999" never shows the entry bar.
			if ("9999".equals(MyApplication.instance.prefHelper.getEnterCode())) {
				entryBar.setVisibility(View.GONE);
			}else {
				entryBar.setVisibility(View.VISIBLE);
				entryBar.entryLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Shared image selections are cleared before opening. NEW_TASK is needed
						// because the activity is started from the application context.
						SelectedImages.tempList.clear();
						SelectedImages.selectedList.clear();
						Intent intent = new Intent(MyApplication.instance, FriendCircleActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						MyApplication.instance.startActivity(intent);
					}
				});
			}
		}else {
			entryBar.setVisibility(View.GONE);
		}
	}

	public void setEntryBarStatus(Context context, boolean hasDis,
			String normal) {
		entryBar.setStatus(hasDis, normal);
	}

	@Override
	public void finishNoti(String action) {
		if ("ONCON_MYENTER_CHANGEED".equals(action)){
			updateEntryBar();
		}
	}

	public void onTouchDown(MotionEvent event) {
		if (!pulling && firstVisibleItem == 0) {
			touchDownY = (int) event.getY();
			pulling = true;
		}
	}

	public void onTouchMove(MotionEvent event) {
		touchMoveY = (int) event.getY();

		// A pull can also begin mid-gesture once the list reaches the top.
		if (!pulling && firstVisibleItem == 0) {
			touchDownY = (int) event.getY();
			pulling = true;
		}

		if (pulling && state != ListState.LV_LOADING) {
			// Finger travel is halved. With headerHeight 300, a 200 px drag gives scrollHeight 100
			// and padding −200.
			int scrollHeight = (touchMoveY - touchDownY) / 2;
			switch (state) {
			case LV_NORMAL:
				if (scrollHeight > 0) {
					headerView.setPadding(0, scrollHeight - headerHeight, 0, 0);
					setState(ListState.LV_PULL_REFRESH);
				}
				break;
			// Dragging back inside the header returns to PULL_REFRESH; dragging above the start
			// point returns to NORMAL.
			case LV_RELEASE_REFRESH:
				setSelection(0);

				headerView.setPadding(0, scrollHeight - headerHeight, 0, 0);
				if (scrollHeight >= 0 && scrollHeight <= headerHeight) {
					refreshPending = true;
					setState(ListState.LV_PULL_REFRESH);
				} else if (scrollHeight < 0) {
					setState(ListState.LV_NORMAL);
				}
				break;

			case LV_PULL_REFRESH:
				setSelection(0);

				headerView.setPadding(0, scrollHeight - headerHeight, 0, 0);
				if (scrollHeight < 0) {
					// Dragging above the start point stops list scrolling for the rest of this
					// gesture.
					scrollable = false;
					setState(ListState.LV_NORMAL);
					Log.debug("jj", "isScroller=" + scrollable);
				} else {
					// While the search bar still counts toward headerHeight, pulling past its
					// height marks the header expanded.
					if (headerHeight != adHeight) {
						if (scrollHeight >= searchBarHeight) {
							headerExpanded = true;
						}
					}
					if (scrollHeight > headerHeight) {
						setState(ListState.LV_RELEASE_REFRESH);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	public void onTouchUp() {
		pulling = false;
		scrollable = true;
		refreshPending = false;
		switch (state) {
		case LV_NORMAL:
			break;
		case LV_PULL_REFRESH:
			if (headerExpanded) {
				// After expansion only adHeight px stay hidden, so the other searchBarHeight px of
				// the header remain on screen.
				headerHeight = adHeight;
				headerExpanded = false;
			}
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			setState(ListState.LV_NORMAL);
			break;
		case LV_RELEASE_REFRESH:
			headerView.setPadding(0, 0, 0, 0);
			setState(ListState.LV_LOADING);
			if (refreshListener != null) {
				((ListRefreshListener)refreshListener).host.listView.resetHeader();
			}
			break;
		case LV_LOADING:
			break;
		default:
			break;
		}
	}

	public final void setState(ListState state) {
		switch (state) {
		case LV_NORMAL:
			break;
		case LV_PULL_REFRESH:
			// Entering PULL_REFRESH always clears refreshPending.
			if (refreshPending) {
				refreshPending = false;
			}
			break;
		case LV_RELEASE_REFRESH:
			break;
		case LV_LOADING:
			break;
		default:
			return;
		}
		this.state = state;
	}

	public enum ListState {
		LV_NORMAL, LV_PULL_REFRESH, LV_RELEASE_REFRESH, LV_LOADING
	}

	/**
	 * Jumps to the next group with unread messages, wrapping to the first. The unread list is
	 * rebuilt each call because ordering can change. The +1 skips the header row. If no group
	 * matches, the exception is caught and logged.
	 */
	public void scrollCarousel() {
		try {
			if (MessageManager.getInstance().getUnreadCount() > 0) {
				ArrayList<ChatTypes> tmp = new ArrayList<ChatTypes>();
				if (groups != null) {
					for (int i = 0; i < groups.size(); i++) {
						ChatTypes t = groups.get(i);
						if (t.unreadCount.get() > 0) {
							tmp.add(t);
						}
					}
				}
				if (carouselIndex < tmp.size() - 1) {
					carouselIndex += 1;
				} else {
					carouselIndex = 0;
				}
				setSelection(groups.indexOf(tmp.get(carouselIndex)) + 1); // 排序会改变,索引值需重新计算
			}
		} catch (Throwable th) {
			Log.printThrowable(th);
		}
	}

}
