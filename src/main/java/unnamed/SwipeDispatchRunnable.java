/*
 * Delivers a swipe callback for one item once the list has settled. It drops the callback if the
 * RecyclerView is missing or detached, the holder was cancelled, or the item no longer has an
 * adapter position. While item animations or any recover animation are still running, it reposts
 * itself to the view's queue and checks again.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeDispatchRunnable implements Runnable {

    public final SwipeAdapter mAdapter;

    public final SwipeAdapter.ViewHolder holder;
    public final int position;

    public SwipeDispatchRunnable(SwipeAdapter adapter, SwipeAdapter.ViewHolder itemHolder, int position) {
        mAdapter = adapter;
        this.holder = itemHolder;
        this.position = position;
    }

    @Override
    public void run() {
        if (mAdapter.recyclerView == null || !mAdapter.recyclerView.isAttachedToWindow() 
                || holder.cancelled || holder.itemHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        //检查当前的RecyclerView有没有正在执行的动画，如果有就delay一下稍后重试，这是为了保证滑动删除完成掉该item
        RecyclerView.ItemAnimator animator = mAdapter.recyclerView.getItemAnimator();
        if ((animator != null && animator.isRunning()) || hasRunningRecoverAnimation()) {
            // Reposting re-queues this same runnable, so it keeps retrying every frame until the
            // animations stop or a drop condition holds.
            mAdapter.recyclerView.post(this);
            return;
        }
        // The position passed on is the one captured at construction, not the holder's current
        // adapter position.
        mAdapter.swipeListener.onSwiped(holder.itemHolder, position);
    }

    // true while any of the adapter's recover animations has not ended yet
    private boolean hasRunningRecoverAnimation() {
        int size = mAdapter.recoverAnimations.size();
        for (int i = 0; i < size; i++) {
            if (!mAdapter.recoverAnimations.get(i).ended) {
                return true;
            }
        }
        return false;
    }

}
