/*
 * Holds the collect fragment as the receiver of collect-list item actions.
 */
package unnamed;

import com.ralreno.myyule.fragment.MusicCollectFragment;

public class MusicCollectCallback implements CollectListAdapter.CollectItemActionListener {
    public final MusicCollectFragment fragment;

    public MusicCollectCallback(MusicCollectFragment fragment) {
        this.fragment = fragment;
    }
}
