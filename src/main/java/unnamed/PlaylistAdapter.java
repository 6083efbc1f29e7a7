package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.myyule.android.R;
import com.ralreno.myyule.service.MusicPlaybackTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the play-queue sheet: playing mark, "title - singer", collect mark (collected when
 * the track's flag is neither empty nor "0") and remove mark. Taps go to the three listeners.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {

    public final Context context;
    public List<MusicPlaybackTrack> tracks;
    public int playPosition;
    public final List<PlaylistViewHolder> holders = new ArrayList<PlaylistViewHolder>();
    public int selectedColor = Color.RED;
    public int normalColor = Color.DKGRAY;
    public CollectActionListener collectActionListener;
    public OnTrackRemoveListener trackRemoveListener;
    public OnTrackSelectedListener trackSelectedListener;

    public PlaylistAdapter(Context context, List<MusicPlaybackTrack> tracks) {
        this.context = context;
        this.tracks = tracks == null ? new ArrayList<MusicPlaybackTrack>() : tracks;
        this.playPosition = MusicUtils.getQueuePosition();
    }

    public void setTracks(List<MusicPlaybackTrack> tracks, int playPosition) {
        this.tracks = tracks == null ? new ArrayList<MusicPlaybackTrack>() : tracks;
        this.playPosition = playPosition;
        notifyDataSetChanged();
    }

    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public final ImageView playingIcon;
        public final TextView titleText;
        public final ImageView collectImage;
        public final ImageView removeImage;

        public PlaylistViewHolder(LinearLayout row, ImageView playingIcon, TextView titleText, ImageView collectImage,
                                  ImageView removeImage) {
            super(row);
            this.playingIcon = playingIcon;
            this.titleText = titleText;
            this.collectImage = collectImage;
            this.removeImage = removeImage;
        }
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView playing = new ImageView(context);
        playing.setImageResource(R.drawable.icon_mini_play);
        TextView title = new TextView(context);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setPadding(pad, 0, pad, 0);
        ImageView collect = new ImageView(context);
        ImageView remove = new ImageView(context);
        remove.setImageResource(R.drawable.m_delete_nor);
        remove.setPadding(pad, 0, 0, 0);
        row.addView(playing);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(collect);
        row.addView(remove);
        return new PlaylistViewHolder(row, playing, title, collect, remove);
    }

    @Override
    public void onBindViewHolder(final PlaylistViewHolder holder, int position) {
        MusicPlaybackTrack track = tracks.get(position);
        String singer = track.getSingerName();
        holder.titleText.setText(TextUtils.isEmpty(singer) ? track.getTitle() : track.getTitle() + " - " + singer);
        boolean playing = position == playPosition;
        holder.titleText.setTextColor(playing ? selectedColor : normalColor);
        holder.playingIcon.setVisibility(playing ? View.VISIBLE : View.GONE);
        final boolean collected = !TextUtils.isEmpty(track.getIsCollect()) && !"0".equals(track.getIsCollect());
        holder.collectImage.setImageResource(collected ? R.drawable.m_icon_mini_love : R.drawable.m_icon_mini_love_resv);
        while (holders.size() <= position) {
            holders.add(null);
        }
        holders.set(position, holder);
        holder.collectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (collectActionListener != null && pos >= 0) {
                    if (collected) {
                        collectActionListener.onCancelCollect(pos);
                    } else {
                        collectActionListener.onCollect(pos);
                    }
                }
            }
        });
        holder.removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (trackRemoveListener != null && pos >= 0) {
                    trackRemoveListener.onRemove(tracks.get(pos).getId(), pos);
                }
            }
        });
        holder.itemView.setOnClickListener(new PlaylistItemClickListener(this, track.getId(), holder));
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }
}
