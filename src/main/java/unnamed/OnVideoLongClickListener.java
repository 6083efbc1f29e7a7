package unnamed;

/**
 * A long press on the video of the member with the number.
 */
public interface OnVideoLongClickListener {
    void handleLongClick(String mobile);
}
