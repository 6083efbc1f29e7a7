package unnamed;

/**
 * A tap on a conference member tile: the tile's view and its position (OnItemViewListener under
 * the name the member strips use for taps).
 */
public interface OnItemClickListener extends OnItemViewListener {
}
