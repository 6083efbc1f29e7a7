package unnamed;

/**
 * A tap on the conference video.
 */
public interface OnVideoClickListener {
    void onVideoClick();
}
