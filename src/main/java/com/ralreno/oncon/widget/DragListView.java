/*
 * A ListView with a hidden pull-down header for refreshing and a clickable footer for loading more
 * rows. Touch events drive the header through LV_NORMAL, LV_PULL_REFRESH, LV_RELEASE_REFRESH and
 * LV_LOADING. firstVisibleItem, kept up to date by the scroll callback, decides when a pull may
 * begin. The header is hidden by a negative top padding equal to its measured height, and dragging
 * shrinks that padding. Releasing past the header height calls onRefresh, and the header stays in
 * LV_LOADING until the caller calls resetHeader. Footer clicks set footState to LV_LOADING and
 * call onLoadMore, and the caller then reports the outcome with setLoadOver or setFootState.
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

public class DragListView extends ListView implements AbsListView.OnScrollListener,
		View.OnClickListener {

	public View headerView; // 顶部布局文件（下拉刷新）

	public ImageView headArrow; // 下拉图标
	public TextView headerText; // 操作提示文字
	public ImageView headProgress; // 下拉加载图标
	public int headHeight; // 顶部布局文件高度

	public View footerView; // 脚部布局文件（加载更多）
	public TextView footText; // 加载更多文字
	public ImageView footProgress; // 加载更多进度条图标

	/**
	 * Stays -1 until the first onScroll call, so no pull can begin before the list has reported
	 * its position.
	 */
	public int firstVisibleItem = -1;
	public Animation flipUpAnim; // 向上转的动画
	public Animation flipDownAnim; // 向下转的动画
	public int startY; // 按下时Y轴上位置
	public int currentY; // 当前Y轴上位置
	public boolean pulling = false; // 存在下拉刷新时的判断参数
	public boolean flipped = false; // 下拉箭头向下翻转的标志。true表示已翻转

	public static interface OnRefreshListener { // 监听器
		public void onRefresh(); // 下拉刷新

		public void onLoadMore(); // 加载更多
	}

	public OnRefreshListener refreshListener; // 刷新监听器对象

	public static enum HeadState { // 枚举状态：下拉刷新
		LV_NORMAL, LV_PULL_REFRESH, LV_RELEASE_REFRESH, LV_LOADING
	}

	public HeadState headState = HeadState.LV_NORMAL; // 下拉刷新状态, 初始为静默

	public enum FootState { // 枚举状态：加载更多
		LV_NORMAL, LV_LOADING, LV_OVER, LV_RETRY
	}

	public FootState footState = FootState.LV_NORMAL; // 加载更多状态

	/**
	 * When false, onTouchEvent consumes events without passing them to the ListView. It is set
	 * false when a pull is dragged back above its start point, and onPullUp sets it true again.
	 */
	public boolean scrollEnabled = true; // 是否可滑动

	public DragListView(Context context) { // 构造函数
		super(context, null);
		initView(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化组件
	 * 
	 * @param context
	 */
	public void initView(Context context) {

		initHeader(context);

		// 初始化底部布局界面
		footerView = LayoutInflater.from(context).inflate(
				R.layout.moreapp_loading, null);
		footText = (TextView) footerView.findViewById(R.id.footTV);
		footProgress = (ImageView) footerView.findViewById(R.id.footprogress); // 底部加载图标
		// The whole footer row is the click target, and onClick handles the tap.
		footerView.setOnClickListener(this);
		this.addFooterView(footerView);

		// Registers this view as its own scroll listener, which is how firstVisibleItem gets
		// updated.
		this.setOnScrollListener(this);
	}

	public void initHeader(Context context) {

		headerView = LayoutInflater.from(context).inflate(
				R.layout.moreapp_loading_head, null);

		headArrow = (ImageView) headerView.findViewById(R.id.headIV);
		headArrow.setMinimumWidth(60);
		headProgress = (ImageView) headerView.findViewById(R.id.headprogress);
		headerText = (TextView) headerView.findViewById(R.id.headTV);

		// The header is measured before any layout pass so that headHeight is known and can be
		// used to compute the hiding padding.
		measureView(headerView);
		headHeight = headerView.getMeasuredHeight();

		// Adding the header with isSelectable false keeps it from being clicked or selected like a
		// data row.
		this.addHeaderView(headerView, null, false);
		// A top padding of exactly -headHeight pushes the content above the top edge. onPullMove
		// adds the pull distance to this base value.
		headerView.setPadding(0, -1 * headHeight, 0, 0); // 隐藏顶部布局文件
		// Rotates the arrow from 0 to -180 degrees around its centre. fillAfter keeps the final
		// angle until clearAnimation is called.
		flipUpAnim = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(250);
		flipUpAnim.setFillAfter(true);
		flipDownAnim = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		flipDownAnim.setDuration(250);
		flipDownAnim.setFillAfter(true);
	}

	/**
	 * This is the only way out of LV_LOADING, so call it once the refresh has finished.
	 */
	public void resetHeader() {
		headerView.setPadding(0, -1 * headHeight, 0, 0); // 隐藏顶部布局文件
		setHeadState(HeadState.LV_NORMAL);
	}

	@Override
	public void onClick(View v) {
		if (null != refreshListener) {
			// Only LV_NORMAL or LV_RETRY start a load. Taps during LV_LOADING or after LV_OVER do
			// nothing.
			if (footState == FootState.LV_NORMAL
					|| footState == FootState.LV_RETRY) {
				setFootState(FootState.LV_LOADING);
				refreshListener.onLoadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position 0 is the header row. onPullDown and onPullMove only start a pull when it is
		// visible.
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// getAction is not masked, so secondary-pointer actions fall through to the default case.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onPullDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			onPullMove(event);
			break;
		case MotionEvent.ACTION_UP:
		// A cancelled gesture is ended the same way as a lifted finger, so the pull flags are
		// always cleared.
		case MotionEvent.ACTION_CANCEL:
			onPullUp();
			break;
		default:
			break;
		}

		// The pull logic above runs on every event. This switch only decides whether the ListView
		// itself also sees the event.
		if (scrollEnabled) {
			return super.onTouchEvent(event);
		} else {
			return true;
		}

	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) { // 设置刷新监听
		this.refreshListener = refreshListener;
	}

	public void onPullDown(MotionEvent event) {
		// Records startY only if the list is already at the top. Otherwise a pull can still begin
		// later, in onPullMove.
		if (!pulling) {
			if (firstVisibleItem == 0) { // 滚动到第一行，则开启下拉刷新
				startY = (int) event.getY();
				pulling = true;
			}
		}
	}

	public void onPullMove(MotionEvent event) {
		currentY = (int) event.getY();
		// Lets a pull begin in the middle of a gesture, once the list reaches the top. startY then
		// becomes the point where the top was reached.
		if (!pulling) {
			if (firstVisibleItem == 0) { // 滚动首行时可以下拉刷新
				startY = (int) event.getY();
				pulling = true;
			}
		}
		if (pulling) {
			// While a refresh is running, finger movement leaves the header unchanged.
			if (headState == HeadState.LV_LOADING) {
				return;
			}
			// Example: startY 100 and currentY 400 give a distance of 150.
			int distance = (currentY - startY) / 2; // 实际滑动距离为手指滑动距离的一半
			switch (headState) {
			case LV_NORMAL:
				// The first downward movement reveals the header by the distance and enters the
				// pull state.
				if (distance > 0) {
					headerView.setPadding(0, -1 * headHeight + distance, 0, 0); // 设置上下左右边距
					setHeadState(HeadState.LV_PULL_REFRESH);
				}
				break;
			case LV_PULL_REFRESH:
				// setSelection(0) keeps the list pinned to its top while the header grows.
				setSelection(0);
				headerView.setPadding(0, -1 * headHeight + distance, 0, 0);
				// If the finger goes back above the start point, the header returns to normal. The
				// rest of the gesture is then swallowed by onTouchEvent until onPullUp turns
				// scrolling back on.
				if (distance < 0) {
					scrollEnabled = false;
					setHeadState(HeadState.LV_NORMAL);
					Log.debug("jj", "isScroller=" + scrollEnabled);
				} else if (distance > headHeight) {
					setHeadState(HeadState.LV_RELEASE_REFRESH);
				}
				break;
			case LV_RELEASE_REFRESH:
				setSelection(0);
				headerView.setPadding(0, -1 * headHeight + distance, 0, 0);
				if (distance >= 0 && distance <= headHeight) {
					// Setting flipped makes setHeadState play flipDownAnim, which turns the arrow
					// back down.
					flipped = true;
					setHeadState(HeadState.LV_PULL_REFRESH);
				} else if (distance < 0) {
					setHeadState(HeadState.LV_NORMAL);
				}
				break;
			}
		}
	}

	public void onPullUp() {
		// Clears the per-gesture flags before the state is handled.
		pulling = false;
		scrollEnabled = true;
		flipped = false;
		switch (headState) {
		case LV_NORMAL:
			break;
		case LV_PULL_REFRESH:
			// Released before passing the threshold, so the header is hidden again without a
			// refresh.
			headerView.setPadding(0, -1 * headHeight, 0, 0);
			setHeadState(HeadState.LV_NORMAL);
			break;
		case LV_RELEASE_REFRESH:
			// Padding 0 shows the header at its natural height. LV_LOADING is not handled in this
			// switch, so the header stays visible until resetHeader is called.
			headerView.setPadding(0, 0, 0, 0);
			setHeadState(HeadState.LV_LOADING);
			if (refreshListener != null) {
				refreshListener.onRefresh();
			}
			break;
		}
	}

	public void setHeadState(HeadState headState) {
		// Each state updates the arrow, spinner and text first. headState is only stored at the
		// end.
		switch (headState) {
		case LV_NORMAL:
			// LV_NORMAL resets only the arrow. Callers hide the header through its padding.
			headArrow.clearAnimation();
			headArrow.setImageResource(R.drawable.arrow);
			break;
		case LV_PULL_REFRESH:
			headProgress.setVisibility(View.GONE);
			headProgress.clearAnimation();
			headArrow.setVisibility(View.VISIBLE);
			headerText.setVisibility(View.VISIBLE);
			headerText.setText("下拉刷新");
			headArrow.clearAnimation();
			// flipped is true only when coming back from LV_RELEASE_REFRESH, so that is the only
			// case where the arrow animates back down.
			if (flipped) {
				flipped = false;
				headArrow.clearAnimation();
				headArrow.startAnimation(flipDownAnim);
			}
			break;
		case LV_RELEASE_REFRESH:
			headProgress.setVisibility(View.GONE);
			headProgress.clearAnimation();
			headArrow.setVisibility(View.VISIBLE);
			headerText.setVisibility(View.VISIBLE);
			headerText.setText("松开刷新");
			headArrow.clearAnimation();
			headArrow.startAnimation(flipUpAnim);
			break;
		case LV_LOADING:
			// The spinner animation is loaded fresh for each use and given a linear interpolator,
			// so it turns at a constant speed.
			Animation operatingAnim = AnimationUtils.loadAnimation(getContext(),
					R.anim.loading_sync_msg);
			LinearInterpolator lir = new LinearInterpolator();
			operatingAnim.setInterpolator(lir);
			headProgress.setVisibility(View.VISIBLE);
			headProgress.startAnimation(operatingAnim);
			headArrow.clearAnimation();
			headArrow.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			headerText.setText(R.string.moreapp_downloading);

			break;
		default:
			return;
		}

		this.headState = headState;
	}

	/**
	 * Measures a view that has no parent yet. Width uses a parent spec of 0, which is UNSPECIFIED
	 * mode with size 0. Height is EXACTLY when a positive height is set, and UNSPECIFIED
	 * otherwise, so the view reports its natural height.
	 */
	private void measureView(View child) { // 通知View组建自己的大小
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// A view inflated with a null root has no LayoutParams, so defaults are used.
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so they fall through to the
		// UNSPECIFIED branch.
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
	 * 设置底部布局的状态
	 * 
	 * @param footState
	 */
	public void setFootState(FootState footState) {
		// As in setHeadState, footState is stored only after the views have been updated.
		switch (footState) {
		case LV_NORMAL:
			hideFootProgress();
			footText.setVisibility(View.VISIBLE);
			footText.setText(R.string.look_for_more);
			break;
		case LV_LOADING:
			Animation operatingAnim = AnimationUtils.loadAnimation(getContext(),
					R.anim.loading_sync_msg);
			LinearInterpolator lir = new LinearInterpolator();
			operatingAnim.setInterpolator(lir);
			footProgress.setVisibility(View.VISIBLE);
			footProgress.startAnimation(operatingAnim);
			footText.setVisibility(View.VISIBLE);
			footText.setText(R.string.moreapp_downloading);
			break;
		case LV_OVER:
			hideFootProgress();
			// LV_OVER hides both the text and the spinner, but the footer row itself stays in the
			// list.
			footText.setVisibility(View.GONE);
			footText.setText("");
			break;
		case LV_RETRY:
			hideFootProgress();
			footText.setVisibility(View.VISIBLE);
			footText.setText(R.string.retry);
			break;
		default:
			return;
		}

		this.footState = footState;
	}

	public final void hideFootProgress() {
		footProgress.setVisibility(View.GONE);
		footProgress.clearAnimation();

	}

	public void setLoadOver(boolean loadOver) {
		// Maps true to LV_OVER and false to LV_NORMAL. Call it after each load finishes.
		if (loadOver) {
			setFootState(FootState.LV_OVER);
		} else {
			setFootState(FootState.LV_NORMAL);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
