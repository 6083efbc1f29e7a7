/*
 * Vertical layout that hides an ad header above a search bar and a list container, and lets a
 * downward pull reveal the header. onInterceptTouchEvent takes over a gesture when the finger
 * moves down more than 6 pixels while the inner list or scroll view is at its top. From then on
 * onTouchEvent consumes every event. onPullMove sets the header's top margin from half the drag
 * distance and steps through NORMAL, PULL_REFRESH and RELEASE_REFRESH. onPullRelease slides the
 * header back through the Scroller and computeScroll.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.SearchBar;

public class IMADLinearLayout extends LinearLayout {

    public PullState state = PullState.NORMAL;
    public int startY;
    /**
     * Natural height of the header, measured once in the constructor.
     */
    public int headerHeight;
    /**
     * Negative header height: a top margin that keeps the header fully above the layout's top
     * edge.
     */
    public int hiddenMargin;
    public Context context;
    public Scroller scroller;

    /**
     * Shared by two handlers: onInterceptTouchEvent stores raw screen Y here, while onPullMove
     * stores Y in view coordinates.
     */
    public int lastY;

    public View adHeader;
    public enum LoadState{
        NORMAL,LOADING,OVER
    }

    public View listContainer;
    public SearchBar searchBar;

    /**
     * True from the first down or move of a drag until release.
     */
    public boolean touching = false;//触摸状态

    public IMADLinearLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        scroller = new Scroller(context);
        searchBar = new SearchBar(context);
        listContainer = LayoutInflater.from(context).inflate(R.layout.app_im_thread_list_list, null);
        adHeader = LayoutInflater.from(context).inflate(R.layout.app_im_thread_list_ad, null);

        // The header has no parent yet, so it is measured by hand to learn its height.
        measureView(adHeader);

        headerHeight = adHeader.getMeasuredHeight();

        hiddenMargin = -1 * headerHeight;
        // The height is -hiddenMargin, which equals the header height, and the negative top margin
        // pushes the header out of sight. For a 100 px header the margin is -100.
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,- hiddenMargin);
        adParams.topMargin = hiddenMargin;
        adParams.gravity = Gravity.CENTER;

        // The addView order fixes the child indices (header 0, search bar 1, list container 2),
        // and onInterceptTouchEvent reads index 2.
        addView(adHeader,adParams);
        addView(searchBar);
        addView(listContainer);

    }

    public void onPullStart(MotionEvent ev) {
        if(!touching){
            startY = (int) ev.getY();
            lastY = (int) ev.getY();
            touching = true;
        }
    }

    public final void animateHeaderBack() {
        // The last argument of startScroll is a distance, so the scroll runs from the current
        // margin by hiddenMargin. With a 100 px header pulled to -40, it heads toward -140, and
        // computeScroll holds the margin at -100.
        int startY = ((LayoutParams)adHeader.getLayoutParams()).topMargin ;
        int endY = hiddenMargin;
        scroller.startScroll(0, startY, 0, endY);

        invalidate();
    }


    @Override
    public void computeScroll() {
        // On each frame while the scroller runs, its Y is copied into the header's top margin,
        // never below hiddenMargin, and invalidate asks for the next frame.
        if (scroller.computeScrollOffset()) {
            int scrollY = scroller.getCurrY();

            LinearLayout.LayoutParams adParams = (LayoutParams) adHeader.getLayoutParams();
            adParams.topMargin = Math.max(scrollY,hiddenMargin);
            adHeader.setLayoutParams(adParams);
            adHeader.invalidate();
            invalidate();
        }
    }

    private void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        // A view inflated with a null parent has no layout params, so a match-parent width and a
        // wrap-content height are assumed.
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0,
                p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly. Otherwise the height is left unspecified,
        // so the header reports its content height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        int y = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:// 按下
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:// 松开
                break;
            case MotionEvent.ACTION_MOVE:// 手指移动时
                boolean move = false;
                int lastMoveY = y - lastY;
                lastY = y;

                // Only a downward step of more than 6 px since the last event counts as a pull.
                // Smaller or upward moves pass through to the children.
                if (lastMoveY > 6) {//判断出向下拉动，然后判断当前是否处于listview顶部
                    if (getChildCount() > 1) {
                        View firstChild = getChildAt(2);
                        if (firstChild instanceof ListView) {
                            ListView lv = (ListView) firstChild;
                            View c = lv.getChildAt(0);

                            if (c == null) {
                                move = true;
                            } else if (Math.abs(c.getTop() - lv.getListPaddingTop()) < 3 && lv.getFirstVisiblePosition() == 0) {
                                move = true;//listview已完全在顶部
                            }

                        } else if (firstChild instanceof ScrollView) {//添加ScrollViewsupport
                            if (((ScrollView) firstChild).getScrollY() == 0) {
                                move = true;
                            }
                        }
                    }

                }

                if (move) {
                    return true;//拦截事件不再向子view分发
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:// 按下
                onPullStart(ev);
                break;
            case MotionEvent.ACTION_UP:// 松开
            case MotionEvent.ACTION_CANCEL:
                onPullRelease();
                break;
            case MotionEvent.ACTION_MOVE:// 手指移动时
                onPullMove(ev);
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this layout.
        return true;
    }


    /**
     * 刷新头部可见控制
     * @param lastMoveY
     */
    public void setRefreshViewLP(int lastMoveY) {
        LayoutParams adParams = (LayoutParams) adHeader.getLayoutParams();
        // The header follows half the finger distance. With a 100 px header, an 80 px drag sets
        // the margin to -100 + 40 = -60, so 40 px of the header show.
        adParams.topMargin = hiddenMargin + lastMoveY/2;
        adHeader.setLayoutParams(adParams);
        adHeader.invalidate();
        invalidate();
    }

    public enum PullState{
        NORMAL,PULL_REFRESH,RELEASE_REFRESH,LOADING
    }

    public void onPullRelease(){
        touching = false;
        if (state == PullState.LOADING) {
            return;
        } else {
            switch (state) {
                case NORMAL:// 正常状态

                    break;
                case PULL_REFRESH:

                    // Both pulled states go back to NORMAL and slide the header out of sight.
                    setState(PullState.NORMAL);
                    animateHeaderBack();
                    break;
                case RELEASE_REFRESH:// 拉到可以松开刷新
                    setState(PullState.NORMAL);
                    animateHeaderBack();
                    break;
                case LOADING:// 正在刷新

                    break;

            }
        }
    }

    public void onPullMove(MotionEvent event){

        // After an intercept, the down event went to the child, so the first move here starts the
        // drag and sets startY, making that move's distance 0.
        lastY = (int) event.getY();

        if(!touching){
            startY = (int) event.getY();
            touching = true;
        }

        if(!touching || state == PullState.LOADING){
            return;
        }

        int lastMoveY = lastY - startY;
        switch (state) {
            case NORMAL:// 正常状态

                if(lastMoveY > 0){
                    // 向下拉动 拉动距离大于0
                    setRefreshViewLP(lastMoveY);
                    setState(PullState.PULL_REFRESH);
                }

                break;
            case PULL_REFRESH:// 下拉中
                // Negative distances are treated as 0, so the header never rises above its hidden
                // position while pulling.
                setRefreshViewLP(Math.max(lastMoveY, 0));

                if(lastMoveY < 0){

                    // Moving back above the start point ends the pull.
                    setState(PullState.NORMAL);

                }else if(lastMoveY > headerHeight){
                    // Passing headerHeight, for example more than 100 px for a 100 px header, arms
                    // release. RELEASE_REFRESH ignores further moves, so the header stays where it
                    // was.
                    setState(PullState.RELEASE_REFRESH);
                }

                break;
            case RELEASE_REFRESH:// 拉到可以松开刷新

                break;
            case LOADING:// 正在刷新

                break;
        }
    }

    /**
     * Every value is stored unchanged; the switch keeps all state changes in one place.
     */
    public final void setState(PullState state) {
        switch (state) {
            case NORMAL:
                this.state = state;
                break;

            case PULL_REFRESH:
                this.state = state;
                break;
            case RELEASE_REFRESH:
                this.state = state;
                break;
            case LOADING:
                this.state = state;
                break;

            default:
                break;
        }

    }


}
