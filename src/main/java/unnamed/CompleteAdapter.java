package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.myyule.service.MusicPlaybackTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded songs, one row each ("title - singer"); a tap plays the downloads from that row.
 */
public class CompleteAdapter extends RecyclerView.Adapter<CompleteAdapter.Holder> {

    public final Context context;
    public final List<MusicPlaybackTrack> data;

    public CompleteAdapter(Context context, List<MusicPlaybackTrack> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<MusicPlaybackTrack>() : data;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView titleText;

        public Holder(TextView view) {
            super(view);
            titleText = view;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setSingleLine(true);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        MusicPlaybackTrack track = data.get(position);
        String singer = track.getSingerName();
        holder.titleText.setText(TextUtils.isEmpty(singer) ? track.getTitle() : track.getTitle() + " - " + singer);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos >= 0) {
                    MusicUtils.playQueue(data, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
