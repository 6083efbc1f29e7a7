package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.myyule.service.MusicPlaybackTrack;

import java.util.List;

/**
 * The play queue as a list: one row per track, showing its title; a tap plays the queue from
 * that row.
 */
public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.ViewHolder> {

    public final Context context;
    public List<MusicPlaybackTrack> queue;

    public QueueAdapter(Context context, List<MusicPlaybackTrack> queue) {
        this.context = context;
        this.queue = queue;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;

        public ViewHolder(TextView itemView) {
            super(itemView);
            titleText = itemView;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setSingleLine(true);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.titleText.setText(queue.get(position).getTitle());
        holder.itemView.setOnClickListener(new ItemClickListener(this, holder));
    }

    /** Shows the queue as it is now (position: the row that changed). */
    public void notifyTracksChanged(List<MusicPlaybackTrack> queue, int position) {
        this.queue = queue;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return queue == null ? 0 : queue.size();
    }
}
