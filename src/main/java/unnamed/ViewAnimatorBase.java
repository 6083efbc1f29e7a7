/*
 * Base RecyclerView item animator that turns appearance, disappearance, persistence and change
 * events into moves or into entries on pending lists. Moves come from the abstract animateMove.
 * resetAnimation and the pendingAdditions, pendingMoves and pendingChanges lists come from
 * StandardItemAnimator, which this class casts itself to, so subclasses must extend that.
 * Following ItemAnimator, a true return asks RecyclerView to call runPendingAnimations later.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

abstract public class ViewAnimatorBase extends RecyclerView.ItemAnimator {

    public boolean animationsEnabled = true;

    @Override
    public boolean animateAppearance(@NonNull RecyclerView.ViewHolder viewHolder, @Nullable ItemHolderInfo preInfo, @NonNull ItemHolderInfo postInfo) {
        // A changed left or top is animated as a move from the pre-layout spot; otherwise the item
        // is treated as a new addition.
        if (preInfo != null && (preInfo.left != postInfo.left || preInfo.top != postInfo.top)) {
            return animateMove(viewHolder, preInfo.left, preInfo.top, postInfo.left, postInfo.top);
        }
        // the pending lists are kept by the concrete animator
        StandardItemAnimator animator = (StandardItemAnimator) this;
        animator.resetAnimation(viewHolder);
        // Alpha 0 hides the item until the queued add animation runs.
        viewHolder.itemView.setAlpha(0);
        animator.pendingAdditions.add(viewHolder);
        return true;
    }

    @Override
    public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ItemHolderInfo preInfo, @Nullable ItemHolderInfo postInfo) {
        final int fromLeft = preInfo.left;
        // In this method and animateChange, the Right-named locals carry top coordinates, not
        // right edges.
        final int fromRight = preInfo.top;
        final View view = viewHolder.itemView;
        // Without post-layout info, the view's current left and top become the target.
        final int toLeft = postInfo == null ? view.getLeft() : postInfo.left;
        final int toRight = postInfo == null ? view.getTop() : postInfo.top;
        // Removed holders, and holders whose position is unchanged, are reset and queued on
        // pendingMoves instead of being moved here.
        if (viewHolder.isRemoved() || (fromLeft == toLeft  && fromRight == toRight )) {
            StandardItemAnimator animator = (StandardItemAnimator) this;
            animator.resetAnimation(viewHolder);
            animator.pendingMoves.add(viewHolder);
            return true;
        }
        // The view is laid out at its target first, so animateMove runs from the old coordinates
        // toward where the view now sits.
        view.layout(toLeft, toRight, toLeft + view.getWidth(), toRight + view.getHeight());
        return animateMove(viewHolder, fromLeft, fromRight, toLeft, toRight);
    }

    @Override
    public boolean animatePersistence(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ItemHolderInfo preInfo, @NonNull ItemHolderInfo postInfo) {
        // An unmoved item gets no animation, and false tells RecyclerView that nothing was
        // scheduled for it.
        if (preInfo.left == postInfo.left && preInfo.top == postInfo.top) {
            a(viewHolder);
            return false;
        }
        return animateMove(viewHolder, preInfo.left, preInfo.top, postInfo.left, postInfo.top);
    }

    abstract public boolean animateMove(RecyclerView.ViewHolder viewHolder, int fromLeft, int fromRight, int toLeft, int toRight);

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder, @NonNull ItemHolderInfo preInfo, @NonNull ItemHolderInfo postInfo) {
        final int fromLeft = preInfo.left;
        final int fromRight = preInfo.top;
        final int toLeft;
        final int toRight;
        // An ignored new holder keeps the old coordinates as its target, which makes the move
        // zero-length.
        if (newHolder.shouldIgnore()) {
            toLeft = preInfo.left;
            toRight = preInfo.top;
        } else {
            toLeft = postInfo.left;
            toRight = postInfo.top;
        }
        StandardItemAnimator animator = (StandardItemAnimator) this;
        boolean started;
        // When the old and new holders are the same, the change becomes a plain move.
        if (oldHolder == newHolder) {
            started = animator.animateMove(oldHolder, fromLeft, fromRight, toLeft, toRight);
        } else {
            // Translation and alpha are saved before resetAnimation clears them and are then put
            // back, so the old view does not jump mid-animation.
            final float prevTranslationX = oldHolder.itemView.getTranslationX();
            final float prevTranslationY = oldHolder.itemView.getTranslationY();
            final float prevAlpha = oldHolder.itemView.getAlpha();
            animator.resetAnimation(oldHolder);
            oldHolder.itemView.setTranslationX(prevTranslationX);
            oldHolder.itemView.setTranslationY(prevTranslationY);
            oldHolder.itemView.setAlpha(prevAlpha);
            animator.resetAnimation(newHolder);
            // the new holder starts where the old one currently is
            newHolder.itemView.setTranslationX(-(int) (toLeft - fromLeft - prevTranslationX));
            newHolder.itemView.setTranslationY(-(int) (toRight - fromRight - prevTranslationY));
            // The new view starts invisible, and the ChangeInfo records both holders and both
            // positions for the later change animation.
            newHolder.itemView.setAlpha(0);
            animator.pendingChanges.add(new StandardItemAnimator.ChangeInfo(oldHolder, newHolder, fromLeft, fromRight, toLeft, toRight));
            started = true;
        }
        return started;
    }

    /**
     * oldItem is ignored; the holder is passed to the listener only when one is set.
     */
    public final void dispatchChangeFinished(RecyclerView.ViewHolder holder, boolean oldItem) {
        if (mListener != null) {
            ((RecyclerView.ItemAnimatorRestoreListener) mListener).onAnimationFinished(holder);
        }
    }

    /**
     * These start hooks are empty, so calling them has no effect.
     */
    public final void dispatchChangeStarting(RecyclerView.ViewHolder holder, boolean oldItem) {}

    public final void dispatchAddStarting(RecyclerView.ViewHolder holder) {}

    public final void dispatchMoveStarting(RecyclerView.ViewHolder holder) {}

    public final void dispatchRemoveStarting(RecyclerView.ViewHolder holder) {}
}
