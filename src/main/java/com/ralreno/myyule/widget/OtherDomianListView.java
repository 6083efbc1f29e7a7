/*
 * Turns a ListView into a profile page with a pull-down header. The header shows another user's
 * name, avatar, background, follow counts and attention icon, and dragging down from the top
 * stretches it by raising its top padding. Touch events drive a four-state machine: normal,
 * pulling, past the threshold, and loading. Releasing past the threshold fires the refresh
 * listener, and a background thread walks the padding back to zero through the handler.
 * initDragListView must run before touches work, because it builds the header and registers the
 * scroll listener that tracks the first visible row.
 */
package com.ralreno.myyule.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.core.util.DensityUtil;
import com.ralreno.myyule.data.AttentionAndFansListData;
import com.ralreno.oncon.activity.friendcircle.DomainFollowNum;
import com.ralreno.oncon.controller.FriendController;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.AttentionAdHelper;
import com.ralreno.oncon.widget.HeadImageView;

public class OtherDomianListView extends ListView implements AbsListView.OnScrollListener {
    
    private View headerView;
    /**
     * Drag threshold in pixels, converted from 45 dp for the screen density (for example 90 px at
     * density 2). A header offset above it means that releasing will refresh.
     */
    private int longestDistance;
    public ImageView headerView_attention;
    private ImageView headerView_background;
    private HeadImageView headerView_avatar;
    private TextView headerView_username;
    private LayoutInflater inflater;
    /**
     * Index of the first visible row, set from onScroll. It stays -1 until the scroll listener
     * fires, and a drag is only recorded while it is 0, that is, while the list is at its top.
     */
    private int mFirstItemIndex = -1;

    private boolean mIsRecord = false;// 设置标记，在手指只在在屏幕上时，将标记设置为true

    private int mMoveY;
    private int mStartY;// 手指在屏幕上点下Y坐标
    private DListViewState mlistViewState = DListViewState.LV_NORMAL;
    private OnRefreshListener onRefreshListener;
    public static final int RESETLISTVIEW = 0;
    private static final int TITLEHEIGHT = 45;
    private static final int RATIO = 2;// 实际拖动距离与图片变换距离的比例

    /**
     * When false, onTouchEvent consumes events without passing them to ListView, so the list does
     * not scroll. It is cleared when a pull is pushed back above its start and restored on finger
     * up or cancel.
     */
    private boolean isScroller = true;
    /**
     * Current header top padding, written by doActionMove.
     */
    public int yaoxm;
    /**
     * Counter that tags each reset animation. Every new reset and every drag move outside loading
     * bumps it, so messages from an older reset thread stop matching and are ignored.
     */
    private int mResetGeneration;
    public LinearLayout fc_domain_follow_num_ll;

    /**
     * 更新UI的Handler
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RESETLISTVIEW:
                // A stale step from a reset that a newer drag or reset has replaced. Applying it
                // would make the header jump against the finger.
                if (msg.arg1 != mResetGeneration) {
                    break;
                }
                int d = (Integer) msg.obj;
                headerView.setPadding(0, d, 0, 0);
                if (d == 0) {
                    headerView.setPadding(0, 0, 0, 0);
                }

                break;

            }
        }

    };
    /**
     * Profile being shown. It must be set through initDragListView before initHeadView, setAvatar,
     * setListener's click or setAttention read it.
     */
    private AttentionAndFansListData artist;
    
    AttentionAdHelper attentionHelper;


    /**
     * Each constructor computes the drag threshold and opens the attention store for the logged-in
     * account. The header itself is not built until initDragListView.
     */
    public OtherDomianListView(Context c, AttributeSet attrs) {
        super(c, attrs);
        longestDistance = DensityUtil.Dp2Px(c, TITLEHEIGHT);
        attentionHelper = new AttentionAdHelper(AccountData.getInstance()
                .getUsername());
    }

    public OtherDomianListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        longestDistance = DensityUtil.Dp2Px(context, TITLEHEIGHT);
        attentionHelper = new AttentionAdHelper(AccountData.getInstance()
                .getUsername());
    }

    public OtherDomianListView(Context context, String mobile) {
        super(context, null);
        longestDistance = DensityUtil.Dp2Px(context, TITLEHEIGHT);
        attentionHelper = new AttentionAdHelper(AccountData.getInstance()
                .getUsername());
    }

    /**
     * 松手时，listview向下移动的动态效果实现
     * 
     */
    class ResetListViewThread implements Runnable {
        /**
         * Padding removed per step. Integer division means a distance of 100 gives 3 per step, and
         * anything under 30 gives 0, which leaves the last step to snap to zero.
         */
        int distanceOfEach;
        int padding;
        int generation;
        private static final int TIME = 30;

        /**
         * @param distance
         *            需要移动的总距离
         */
        private ResetListViewThread(int distance) {
            // 每一次移动移动所有距离的1/times
            distanceOfEach = distance / TIME;
            padding = distance;
            // Captures the generation current at construction. launchResetListViewThread
            // increments the counter before constructing, so this thread's steps match until
            // something bumps it again.
            generation = mResetGeneration;
        }

        @Override
        public void run() {
            // Runs 30 steps about 10 ms apart. Steps 0 to 28 each subtract distanceOfEach, and the
            // last sets padding to exactly 0, so rounding never leaves a gap. For a distance of
            // 100 the padding runs 97, 94 … 13, then 0.
            for (int i = 0; i < TIME; i++) {
                if (i == TIME - 1) {
                    padding = 0;
                } else
                {
                    padding -= distanceOfEach;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Padding is only changed on the handler's thread; this worker just posts each
                // value with its generation.
                Message m = Message.obtain();
                m.what = RESETLISTVIEW;
                m.obj = padding;
                m.arg1 = generation;
                mHandler.sendMessage(m);
            }
        }
    }

    public enum DListViewState {
        LV_NORMAL, LV_PULL_REFRESH, LV_RELEASE_REFRESH, LV_LOADING
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;

    }

    /**
     * Stores the profile first because the header code reads the field. It then registers this
     * view as its own scroll listener so that mFirstItemIndex follows the list.
     */
    public void initDragListView(Context context, AttentionAndFansListData artist) {
        this.artist = artist;
        initHeadView(context, artist);
        setOnScrollListener(this);
    }

    /**
     * 初始化头部View
     */
    public void initHeadView(Context context, AttentionAndFansListData artist) {
        inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.friendcircle_headerview, null);
        headerView_background = (ImageView) headerView
                .findViewById(R.id.headerview_background);
        headerView_avatar = (HeadImageView) headerView
                .findViewById(R.id.headerview_avatar);
        headerView_username = (TextView) headerView
                .findViewById(R.id.headerview_username);
        headerView_attention = (ImageView) headerView
                .findViewById(R.id.headerview_attention);
        fc_domain_follow_num_ll=(LinearLayout)headerView.findViewById(R.id.fc_domain_follow_num_ll);
        
        DomainFollowNum domainFollow_noti=new DomainFollowNum(context,artist.mobile);
        fc_domain_follow_num_ll.addView(domainFollow_noti);
        
        headerView_attention.setVisibility(View.VISIBLE);
        // Added as a non-selectable header, so it stays row 0 and is the view whose padding the
        // drag changes.
        this.addHeaderView(headerView, null, false);
        headerView_username.setText(artist.nickName);
        headerView_avatar.setArtistHead(artist);
        headerView_background.setImageResource(R.drawable.yixin_default_bk);
        setAttention();
        setListener(context);
    }

    /**
     * 初始化头像信息
     */
    public void setAvatar() {
        headerView_avatar.setMobile(artist.mobile);
        
    }

    public void setBackgroud(Bitmap bt) {
        headerView_background.setImageBitmap(bt);
    }

    /**
     * 相关事件
     */
    public void setListener(final Context context) {

        
        headerView_avatar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FriendController.go2Detail(getContext(),
                        artist.userId);
            }
        });
        

    }

    /**
     * 朋友圈头部点击事件
     */
    public void setBackgroundListener(OnClickListener onClickListener) {
        headerView_background.setOnClickListener(onClickListener);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            doActionDown(ev);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            doActionUp(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            doActionMove(ev);
            break;
        }

        // Drag state is updated before ListView sees the event. While isScroller is false the
        // event is swallowed, so the list stays put during the pull.
        return isScroller ? super.onTouchEvent(ev) : true;
    }

    void doActionDown(MotionEvent ev) {
        // Recording starts only at the top of the list. A down anywhere else is ignored, and
        // doActionMove can still start recording once scrolling reaches the top.
        if (mIsRecord == false && mFirstItemIndex == 0) {
            mStartY = (int) ev.getY();// 手指点下时记录Y坐标
            mIsRecord = true;
        }
    }

    void doActionMove(MotionEvent ev) {
        mMoveY = (int) ev.getY();// 手指移动时记录Y坐标

        // Handles a drag that began below the top. Once the list reaches row 0, the current finger
        // position becomes the start, so the header stretches from there instead of jumping.
        if (mIsRecord == false && mFirstItemIndex == 0) {
            mStartY = (int) ev.getY();// 手指点下时记录Y坐标
            mIsRecord = true;
        }

        if (mIsRecord == true) {
            // While loading, moves leave the header and state alone, so the padding stays as it
            // was until onRefreshComplete.
            if (mlistViewState != DListViewState.LV_LOADING) {
                // A new drag owns the header padding, so pending reset steps are dropped.
                mResetGeneration++;
                // The header moves half the finger distance. A 200 px drag gives an offset of 100,
                // which against a 90 px threshold means release-to-refresh.
                int offset = (mMoveY - mStartY) / RATIO;
                yaoxm = offset;
                switch (mlistViewState) {

                case LV_NORMAL://正常状态，下拉状态 ，下拉刷新状态
                    if (offset > 0 && offset <= longestDistance) {
                        headerView.setPadding(0, offset, 0, 0);
                        switchViewState(DListViewState.LV_PULL_REFRESH);
                    } else if (offset > longestDistance) {
                        headerView.setPadding(0, offset, 0, 0);
                        switchViewState(DListViewState.LV_RELEASE_REFRESH);
                    } else if (offset <= 0) {
                        headerView.setPadding(0, 0, 0, 0);
                        switchViewState(DListViewState.LV_NORMAL);
                    }
                    break;
                case LV_PULL_REFRESH://下拉拉下移动状态
                    // Keeps the header pinned in view while it is being stretched.
                    setSelection(0);
                    headerView.setPadding(0, offset, 0, 0);
                    // The finger went back above its start. The negative padding is still applied,
                    // scrolling is blocked for the rest of the gesture, and the state returns to
                    // normal; an offset of exactly 0 leaves the state unchanged.
                    if (offset < 0) {
                        isScroller = false;
                        switchViewState(DListViewState.LV_NORMAL);
                        Log.e("jj","isScroller="+isScroller);
                        
                    } else if (offset > 0 && offset <= longestDistance) {
                        switchViewState(DListViewState.LV_PULL_REFRESH);
                    } else if (offset > longestDistance) {
                        switchViewState(DListViewState.LV_RELEASE_REFRESH);
                    }
                    break;
                case LV_RELEASE_REFRESH://下拉停止移动状态
                    setSelection(0);
                    headerView.setPadding(0, offset, 0, 0);
                    if (offset < 0) {
                        switchViewState(DListViewState.LV_NORMAL);
                    } else if (offset <= longestDistance) {
                        switchViewState(DListViewState.LV_PULL_REFRESH);
                    } else if (offset > longestDistance) {
                        switchViewState(DListViewState.LV_RELEASE_REFRESH);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 手指抬起
     */
    public void doActionUp(MotionEvent ev) {

        // Clearing mIsRecord makes the next gesture pick a fresh start point.
        mIsRecord = false;
        isScroller = true;

        // 松手时如果是LV_RELEASE_REFRESH状态，转入LV_LOADING
        switch (mlistViewState) {
        case LV_PULL_REFRESH:
            // yaoxm holds the last offset from doActionMove, so the animation starts from where
            // the finger left the header.
            launchResetListViewThread(yaoxm);
            switchViewState(DListViewState.LV_NORMAL);
            break;
        case LV_RELEASE_REFRESH:
            // The header springs back while the state moves to loading. Moves and releases ignore
            // that state, so loading ends only through onRefreshComplete.
            launchResetListViewThread(yaoxm);
            switchViewState(DListViewState.LV_LOADING);
            onRefresh();
            break;
        case LV_NORMAL:
            break;
        }
    }

    /**
     * 状态切换
     */
    public void switchViewState(DListViewState state_NEW) {

        switch (state_NEW) {
        case LV_NORMAL:
        case LV_PULL_REFRESH:
        case LV_RELEASE_REFRESH:
        case LV_LOADING:
            mlistViewState = state_NEW;
            break;
        }
    }

    private void onRefresh() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * Snaps the header back without animation and leaves the loading state.
     */
    public void onRefreshComplete() {
        headerView.setPadding(0, 0, 0, 0);
        switchViewState(DListViewState.LV_NORMAL);
    }

    /**
     * 设置第一个Index
     */
    public void setFirstItemIndex(int index) {
        mFirstItemIndex = index;
    }

    /**
     * 启动线程  重置listview位置
     * @param distance 需要移动的总距离
     */
    public void launchResetListViewThread(int distance) {
        // Bumping the counter first invalidates any reset still running, so two threads never
        // fight over the padding.
        mResetGeneration++;
        new Thread(new ResetListViewThread(distance)).start();
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // 将当前显示的第一个item的index设置为FirstItemIndex
        mFirstItemIndex = firstVisibleItem;

    }

    /**
     * 设置关注状态
     */
    public void setAttention() {

        // An attention record for the logged-in phone number and this profile's mobile shows the
        // icon as on; no record shows it as off.
        if (attentionHelper.getAttentionByAccount(AccountData.getInstance()
                .getBindphonenumber(), artist.mobile) == null) {
            headerView_attention.setImageResource(R.drawable.attention_off);
        } else {
            headerView_attention.setImageResource(R.drawable.attention_on);

        }
    }
}
