/*
 * Click handler for a song row in the add-to-playlist list. It finds the clicked song. If the
 * hosting fragment has a song id, it shows progress, starts a background PlaylistSearchTask and
 * closes the dialog; otherwise it shows a toast.
 */
package unnamed;

import android.view.View;

import com.ralreno.myyule.bean.SongListBean;
import com.ralreno.myyule.dialog.PlayListAddFragment;
import com.ralreno.myyule.dialog.PlayListAddFragment$AddSongHandler;

import org.json.JSONArray;

public class PlayListAddClickListener implements View.OnClickListener {
    
    public final PlayListAdapter.SongViewHolder holder;
    public final PlayListAdapter adapter;
    
    public PlayListAddClickListener(
        final PlayListAdapter adapter, 
        final PlayListAdapter.SongViewHolder holder
    ) {
        this.adapter = adapter;
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
        // With no listener the click does nothing. When one is set it must be the fragment's
        // AddSongHandler, because it is cast to that below.
        PlayListAdapter.AddSongListener listener = adapter.listener;
        if (listener != null) {
            PlayListAdapter adapter1 = adapter;
            // A holder no longer bound (position -1) is ignored.
            int position = holder.getAdapterPosition();
            if (position < 0) {
                return;
            }
            SongListBean songInfo = adapter1.items.get(position);
            final String songId = songInfo.getId();
            PlayListAddFragment fragment = ((PlayListAddFragment$AddSongHandler) listener).fragment;
            String songId2 = fragment.songId;
            // This checks the fragment's own songId, not the id of the clicked row.
            if (songId2 != null && songId2.length() != 0) {
                final JSONArray createSongsArray = new JSONArray();
                createSongsArray.put(fragment.songId);
                String songsJson = createSongsArray.toString();
                fragment.progressBar.setVisibility(View.VISIBLE);
                // The task gets the fragment and the clicked row's id. The dialog is dismissed
                // right after the thread starts, without waiting for the task.
                new Thread(new PlaylistSearchTask(fragment, songId)).start();
                ((PlayListAddFragment$AddSongHandler) listener).fragment.dismiss();
            } else {
                // Fixed user-facing text, shown when the fragment has no song id.
                PushHelper.showToast("暂无添加歌曲");
            }
        }
    }
}
