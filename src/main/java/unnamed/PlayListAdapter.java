package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.myyule.bean.SongListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's song sheets in the "add to sheet" dialog, one row each ("title (n)"); a tap hands
 * the sheet's id to the listener.
 */
public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.SongViewHolder> {

    /** Told the id of the sheet tapped. */
    public interface AddSongListener {
        void addSong(String songListId);
    }

    public final Context context;
    public final List<SongListBean> items;
    public AddSongListener listener;

    public PlayListAdapter(Context context, List<SongListBean> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<SongListBean>() : items;
    }

    public static class SongViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;

        public SongViewHolder(TextView view) {
            super(view);
            titleText = view;
        }
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setSingleLine(true);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, int position) {
        SongListBean bean = items.get(position);
        holder.titleText.setText(bean.getTitle() + " (" + bean.getSongSum() + ")");
        holder.itemView.setOnClickListener(new PlayListAddClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
