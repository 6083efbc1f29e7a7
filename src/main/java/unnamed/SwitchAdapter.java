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
 * The uploader's songs (mode 0) or albums (mode 1) on the player's detail page, one row each
 * ("title - uploader"); a tap on a row with a detail page hands its path to the listener.
 */
public class SwitchAdapter extends RecyclerView.Adapter<SwitchAdapter.Holder> {

    /** Told the detail page of the row tapped. */
    public interface ItemClickListener {
        void onItemClick(String path);
    }

    public final Context context;
    public final List<MusicPlaybackTrack> items = new ArrayList<MusicPlaybackTrack>();
    public int mode;
    public ItemClickListener itemClickListener;

    public SwitchAdapter(Context context) {
        this.context = context;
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
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setSingleLine(true);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        MusicPlaybackTrack item = items.get(position);
        holder.titleText.setText(TextUtils.isEmpty(item.getNickName()) ? item.getTitle() : item.getTitle() + " - " + item.getNickName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos >= 0 && itemClickListener != null && !TextUtils.isEmpty(items.get(pos).getDetailWeexUrl())) {
                    itemClickListener.onItemClick(items.get(pos).getDetailWeexUrl());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
