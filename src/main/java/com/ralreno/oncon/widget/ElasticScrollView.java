/*
 * A ScrollView whose single child is a vertical LinearLayout stacking a pull-down header, an inner
 * ListView and a tap-to-load footer. The adapter, item click listener and tags are forwarded to
 * that ListView. When refreshable is on, onTouchEvent runs a header state machine on int
 * constants. DONE moves to RELEASE_To_REFRESH while the header is pulled less than its height, to
 * PULL_To_REFRESH (which shows the release prompt) once the pull passes that height, and to
 * REFRESHING on lift, which calls onRefresh. reset returns the header to DONE. Footer taps set
 * footState to LOADING and call onLoadMore, and the caller reports the result with setLoadOver or
 * setFootState.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 
 * 最上面是scrollview，下面是listview
 * 
 */
public class ElasticScrollView extends ScrollView implements View.OnClickListener {

	// refresh states

	private static final int PULL_To_REFRESH = 0;

	private static final int RELEASE_To_REFRESH = 1;

	private static final int REFRESHING = 2;

	private static final int DONE = 3;

	// load more states
	private static final int MORE_DONE = 3; // 加载更多完成

	private static final int LOADING = 4; // 加载更多中

	private static final int OVER = 5; // 已经加载全部

	private static final int RETRY = 6; // 加载出错，点击重试

	// 附属组件
	public LinearLayout headerLayout; // 下拉部分

	/**
	 * contentLayout is the ScrollView's only child. The header, list and footer are all inside it.
	 */
	public LinearLayout contentLayout; // ScrollView中的容器部分

	public LinearLayout footerLayout; // 滑动到底部部分

	public ListView listView; // ListView

	// 下拉刷新
	public ImageView arrowImage; // 下拉箭头

	public ImageView progressImage; // 下拉旋转箭头

	public TextView headerText; // 状态提示

	// 滑动到底部
	public ImageView footProgress;

	public TextView footText;

	// 监听接口
	public OnRefreshLoadListener loadListener;

	// 下拉和加载更多滑动到底部的状态
	public int headState = DONE;

	/**
	 * Starts at MORE_DONE, which has the same value (3) as DONE.
	 */
	public int footState = MORE_DONE;

	/**
	 * Set to true when PULL_To_REFRESH is entered. The RELEASE_To_REFRESH branch of updateHeader
	 * reads it to play the flip-back animation.
	 */
	public boolean flipped;

	public RotateAnimation flipUpAnim;

	public RotateAnimation flipDownAnim;

	// headerLayout实际高度
	public int headHeight;

	// 是否需要下拉刷新
	public boolean refreshable;

	public ElasticScrollView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		initView(context);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {

		super(context, attrs);
		initView(context);

	}

	public ElasticScrollView(Context context) {

		super(context);
		initView(context);

	}

	/**
	 * Children are added to contentLayout in display order: header, list, footer. contentLayout is
	 * then added as the ScrollView's single child.
	 */
	public final void initView(Context context) {
		// 重设scrollview的样式
		this.setVerticalScrollBarEnabled(false);

		LayoutInflater inflater = LayoutInflater.from(context);

		// 重设content_layout的样式
		contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		contentLayout.setOrientation(LinearLayout.VERTICAL);

		// 增加下拉刷新功能控件
		headerLayout = (LinearLayout) inflater.inflate(
				R.layout.moreapp_loading_head, null);
		arrowImage = (ImageView) headerLayout.findViewById(R.id.headIV);
		progressImage = (ImageView) headerLayout.findViewById(R.id.headprogress);
		headerText = (TextView) headerLayout.findViewById(R.id.headTV);
		// The header is measured before layout so that headHeight is known for the hiding padding.
		this.measureView1(headerLayout);
		headHeight = headerLayout.getMeasuredHeight();

		// A top padding of -headHeight hides the header above the top edge.
		headerLayout.setPadding(0, -1 * headHeight, 0, 0);
		headerLayout.invalidate();
		contentLayout.addView(headerLayout);

		// 添加listView
		listView = new ListView(context);
		// A cache colour hint of 0 makes it transparent.
		listView.setCacheColorHint(0);
		listView.setDivider(getResources().getDrawable(R.drawable.line));
		listView.setVerticalScrollBarEnabled(false);
		contentLayout.addView(listView);

		// 增加滑动到底部功能控件
		footerLayout = (LinearLayout) inflater.inflate(
				R.layout.moreapp_loading, null);
		footProgress = (ImageView) footerLayout
				.findViewById(R.id.footprogress);
		footText = (TextView) footerLayout.findViewById(R.id.footTV);
		footerLayout.setOnClickListener(this);
		contentLayout.addView(footerLayout);

		// 在scrollview中添加进content_layout
		this.addView(contentLayout);

		// 两个动画

		flipUpAnim = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(250);
		flipUpAnim.setFillAfter(true);

		flipDownAnim = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		// The flip back takes 200 ms, while the flip up takes 250 ms.
		flipDownAnim.setDuration(200);
		flipDownAnim.setFillAfter(true);

		// 状态初始化

		headState = DONE;
		// Pull-to-refresh stays off until setRefreshable(true) or setonRefreshListener is called.
		refreshable = false;
		pulling = false;
	}

	public final void hideFootProgress() {
		footProgress.setVisibility(View.GONE);
		footProgress.clearAnimation();
	}

	public final void hideHeadProgress() {
		progressImage.setVisibility(View.GONE);
		progressImage.clearAnimation();
	}

	/**
	 * The only path shown out of REFRESHING. The DONE branch of updateHeader hides the header, and
	 * scrollTo(0, 0) returns to the top.
	 */
	public void reset() {
		// 恢复状态
		headState = DONE;
		updateHeader();
		invalidate();
		scrollTo(0, 0);
	}

	@Override
	public void onClick(View v) {
		if (this.loadListener != null) {
			// Because DONE and MORE_DONE are both 3, this test matches the idle footer as well as
			// RETRY.
			if (footState == DONE || footState == RETRY) {
				this.setFootState(LOADING);
				this.loadListener.onLoadMore(listView);
			}
		}
	}

	// 坐标
	public int startY;

	/**
	 * True from the point a touch is seen at scroll position 0 until ACTION_UP. startY is recorded
	 * only once per gesture.
	 */
	public boolean touching;

	public boolean pulling;

	/**
	 * 判断当前滚动状态，是更新顶部下拉部分还是更新底部加载更多部分
	 */

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When refreshable is false, every event goes straight to the ScrollView.
		if (this.refreshable) {
			int mY;
			switch (ev.getAction()) {

			// 按下的情况
			case MotionEvent.ACTION_DOWN:
				if (getScrollY() == 0 && !touching) {
					touching = true;
					startY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				mY = (int) ev.getY();
				int currentY = mY;
				// A pull can also begin in the middle of a gesture, once the content has scrolled
				// back to the top.
				if (!touching && getScrollY() == 0) {
					touching = true;
					startY = (int) ev.getY();
				}
				// Example: with headHeight 100, a finger moved 150 px gives a distance of 75,
				// below the threshold. A move of 240 px gives 120, past it.
				int distance = (currentY - startY) / 2; // 实际滑动距离为手指滑动距离的一半
				// 在刷新或者加载的状态中，不处理按键事件
				if (headState != REFRESHING && touching
						&& headState != LOADING) {
					// Past the threshold: the state drops back to RELEASE_To_REFRESH if the
					// distance falls below headHeight, or to DONE at zero or less.
					if (headState == PULL_To_REFRESH) {
						pulling = true;
						if (distance < headHeight && distance > 0) {
							headState = RELEASE_To_REFRESH;
							updateHeader();
						}
						else if (distance <= 0) {
							headState = DONE;
							this.updateHeader();
						}

					}
					if (headState == RELEASE_To_REFRESH) {
						pulling = true;
						// Crossing headHeight switches to PULL_To_REFRESH and sets flipped, so a
						// later drop back can flip the arrow down.
						if (distance >= headHeight) {
							headState = PULL_To_REFRESH;
							flipped = true;
							updateHeader();
						} else if (distance <= 0) {
							headState = DONE;
							updateHeader();
						}
					}
					// 还没有执行刷新
					if (headState == DONE) {
						// pulling is not set on this path, so the event that leaves DONE is still
						// passed on to the ScrollView.
						if (distance > 0) {
							headState = RELEASE_To_REFRESH;
							updateHeader();
						}
					}
					if (headState == RELEASE_To_REFRESH) { // 下拉中
						// 移动padding
						headerLayout.setPadding(0, distance - headHeight, 0, 0);
					}
					if (headState == PULL_To_REFRESH) {
						headerLayout.setPadding(0, distance - headHeight, 0, 0);
					}
					// Consumes the move so the ScrollView does not scroll while the header is
					// being dragged. pulling is cleared for the next move.
					if (pulling) {
						pulling = false;
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (headState != REFRESHING && headState != LOADING) {
					// Released below the threshold: DONE hides the header again through
					// updateHeader.
					if (headState == RELEASE_To_REFRESH) {
						headState = DONE;
						updateHeader();
					}
					// Released past the threshold: REFRESHING shows the full header and the
					// listener is told to refresh.
					if (headState == PULL_To_REFRESH) {
						headState = REFRESHING;
						updateHeader();
						// 刷新操作
						if (loadListener != null) {
							loadListener.onRefresh(listView);
						}

					}
				}
				touching = false;
				flipped = false;
				break;
			}
		}
		// Every event except a consumed move also reaches the ScrollView.
		return super.onTouchEvent(ev);
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public void setTag(int key, Object tag) {
		super.setTag(key, tag);
		// The tag is also stored on the inner ListView, under the same key.
		listView.setTag(key, tag);
	}

	/**
	 * 加监听
	 * 
	 * @param listener
	 */
	public void setonRefreshListener(
			OnRefreshLoadListener listener) {
		this.loadListener = listener;
		// Registering a listener also turns pull-to-refresh on.
		this.refreshable = true;
	}

	/**
	 * Measures the unattached header in the same way as measureView in DragListView. A positive
	 * height is used EXACTLY, and anything else is UNSPECIFIED, so wrap-content reports its
	 * natural height.
	 */
	private void measureView1(View child) {

		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {

			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 更新下拉部分
	 */
	public final void updateHeader() {
		switch (headState) {
		// PULL_To_REFRESH is the past-threshold state, so it flips the arrow up and shows the
		// release prompt.
		case PULL_To_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			hideHeadProgress();
			headerText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnim);
			headerText.setText("松开刷新");
			break;
		case RELEASE_To_REFRESH:
			hideHeadProgress();
			headerText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// flipped is true only when dropping back from PULL_To_REFRESH, so only then does the
			// arrow animate back down.
			if (flipped) {
				flipped = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnim);
				headerText.setText("下拉刷新");
			} else {
				headerText.setText("下拉刷新");
			}
			break;

		case DONE:
			// DONE hides the header again and restores the arrow image and the idle text.
			headerLayout.setPadding(0, -1 * headHeight, 0, 0);
			hideHeadProgress();
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.arrow);
			headerText.setText(R.string.pull_refresh);
			break;

		case REFRESHING:
			// Padding 0 shows the whole header while the refresh runs.
			headerLayout.setPadding(0, 0, 0, 0);
			Animation operatingAnim = AnimationUtils.loadAnimation(getContext(),
					R.anim.loading_sync_msg);
			LinearInterpolator lir = new LinearInterpolator();
			operatingAnim.setInterpolator(lir);
			progressImage.setVisibility(View.VISIBLE);
			progressImage.startAnimation(operatingAnim);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			headerText.setText(R.string.refreshing);
			break;
		}

	}

	/**
	 * 更新底部部分
	 * 
	 * @param footState
	 */
	public void setFootState(int footState) {
		// The value is stored before the switch, so a value outside the four cases is kept but
		// changes no view.
		this.footState = footState;
		switch (footState) {
		case MORE_DONE:
			hideFootProgress();
			footText.setVisibility(View.VISIBLE);
			footText.setText(R.string.look_for_more);
			break;
		case LOADING:
			Animation operatingAnim = AnimationUtils.loadAnimation(getContext(),
					R.anim.loading_sync_msg);
			LinearInterpolator lir = new LinearInterpolator();
			operatingAnim.setInterpolator(lir);
			footProgress.setVisibility(View.VISIBLE);
			footProgress.startAnimation(operatingAnim);
			footText.setVisibility(View.VISIBLE);
			footText.setText(R.string.moreapp_downloading);
			break;
		case OVER:
			hideFootProgress();
			footText.setVisibility(View.GONE);
			footText.setText("");
			break;
		case RETRY:
			hideFootProgress();
			footText.setVisibility(View.VISIBLE);
			footText.setText(R.string.retry);
			break;
		}
	}

	public void setLoadOver(boolean loadOver) {
		// Maps true to OVER and false to MORE_DONE. Call it after each load finishes.
		if (loadOver) {
			setFootState(OVER);
		} else {
			setFootState(MORE_DONE);
		}

	}

	/**
	 * Both callbacks receive the inner ListView rather than this ScrollView.
	 */
	public interface OnRefreshLoadListener {

		public void onRefresh(View view);

		public void onLoadMore(View view);

	}

}
