/*
 * RecyclerView adapter that shows song list titles, each row with a delete icon. Every bind
 * attaches fresh click handlers to the row and to its delete icon. Both handlers receive this
 * adapter and the holder, giving them access to songs and the bound row.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.myyule.android.R;
import com.ralreno.myyule.bean.SongListBean;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter {
    public interface OnItemActionListener {
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView deleteView;

        public ViewHolder(View view) {
            super(view);
            ImageView iconView = (ImageView) view.findViewById(R.id.mus_SongListIcon_ImageView);
            this.titleView = (TextView) view.findViewById(R.id.mus_SongList_TextView);
            this.deleteView = (ImageView) view.findViewById(R.id.mus_SongListDelete_ImageView);
        }
    }

    public OnItemActionListener listener;
    public List<SongListBean> songs = new ArrayList<>();

    public SongListAdapter(List<SongListBean> list) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list do
        // not show up here; null or empty input leaves songs empty.
        if (list != null && list.size() > 0) {
            this.songs.addAll(list);
        }
    }

    @Override
    public int getItemCount() {
        // songs is public and can be reassigned, so a null list counts as zero rows.
        return this.songs == null ? 0 : this.songs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder creates only this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.titleView.setText(this.songs.get(i).getTitle());
        viewHolder.itemView.setOnClickListener(new SongListItemClickListener(this, viewHolder));
        viewHolder.deleteView.setOnClickListener(new SongListClickListener(this, viewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(StringBuildUtils.inflate(viewGroup, R.layout.m_item_music_song_list, viewGroup, false));
    }
}
