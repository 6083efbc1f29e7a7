/*
 * Lists recently played tracks in a RecyclerView. Tapping a row or its expand icon opens an action
 * strip under that row, and only one row is open at a time. selectedPosition is the shared state:
 * bind shows the strip only at that index, and the add, delete and share actions all act on the
 * track at that index. Adding opens a playlist picker with the song id. Deleting removes the song
 * from the stored history for the bound phone number, then drops it from the list. Sharing opens
 * the share menu with the track's title, singer, song link and cover.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.myyule.android.R;
import com.ralreno.myyule.dialog.PlayListAddFragment;
import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayAdapter extends RecyclerView.Adapter {

    public Fragment fragment;
    public Activity activity;
    public Context context;

    /**
     * Index of the row whose action strip is open, or -1 when no row is open.
     */
    public int selectedPosition = -1;

    /**
     * The adapter keeps its own list; later changes to the list given to the constructor do not
     * reach it.
     */
    public List<MusicPlaybackTrack> tracks = new ArrayList<>();

    public RecentPlayAdapter(Fragment fragment, List<MusicPlaybackTrack> list) {
        this.fragment = fragment;
        context = fragment.getContext();
        activity = fragment.getActivity();
        // A null or empty list leaves the adapter with no rows.
        if (list!=null && list.size()>0) {
            tracks.addAll(list);
        }
    }

    @Override
    public int getItemCount() {
        return tracks == null ? 0 : tracks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ((RecentPlayViewHolder) holder).bind(i, tracks.get(i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RecentPlayViewHolder(StringBuildUtils.inflate(viewGroup, R.layout.m_item_recent_play, viewGroup, false));
    }

    public class RecentPlayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout musicLayout;
        public ImageView coverImage;
        public TextView musicNameText;
        public TextView singerNameText;
        public ImageView expansionImage;
        public RelativeLayout expansionLayout;
        public LinearLayout addToPlaylistLayout; // 添加到歌单
        public LinearLayout deleteLayout; // 删除
        public LinearLayout shareLayout; // 分享

        public RecentPlayViewHolder(View itemView) {
            super(itemView);

            musicLayout = (RelativeLayout) itemView.findViewById(R.id.music_Layout);
            musicNameText = (TextView) itemView.findViewById(R.id.music_Name);
            singerNameText = (TextView) itemView.findViewById(R.id.singer_Name);
            coverImage = (ImageView) itemView.findViewById(R.id.music_Cover_ImageView);
            expansionImage = (ImageView) itemView.findViewById(R.id.expansion_ImageView);
            expansionLayout = (RelativeLayout) itemView.findViewById(R.id.expansion_Layout);
            addToPlaylistLayout = (LinearLayout) itemView.findViewById(R.id.add_SongList_Layout);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.delete_Music_Layout);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.share_Music_Layout);

            musicLayout.setOnClickListener(this);
            expansionImage.setOnClickListener(this);
            addToPlaylistLayout.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
        }

        public void bind(int i, MusicPlaybackTrack track) {
            musicNameText.setText(track.getSongName());
            singerNameText.setText(track.getSingerName());
            String logo = track.getLogo();
            // The cover is used as is when it is null, empty or already an http or https URL. A
            // relative value such as covers/a.jpg gets the media host prefix in front of it.
            String coverUrl = (logo == null || logo.length() == 0 || logo.startsWith("http://") || logo.startsWith("https://")) ? logo
                    : StringBuildUtils.newBuilder("http://media2.musicapp.example/").append(logo).toString();
            CommonUtils.loadImage(context, coverImage, coverUrl);
            // Rebinding after a selection change is what shows or hides each row's strip.
            if (i == selectedPosition) {
                expansionLayout.setVisibility(View.VISIBLE);
            } else {
                expansionLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.music_Layout:
                case R.id.expansion_ImageView:
                    // Tapping the open row again collapses it. Tapping another row opens that row
                    // and rebinds the previous one so its strip hides; with row 2 open, a tap on
                    // row 5 sets selectedPosition to 5 and rebinds rows 5 and 2.
                    if (selectedPosition == this.getAdapterPosition()) {
                        selectedPosition = -1;
                        notifyItemChanged(this.getAdapterPosition());
                    } else {
                        int oldPosition = selectedPosition;
                        selectedPosition = this.getAdapterPosition();
                        notifyItemChanged(selectedPosition);
                        notifyItemChanged(oldPosition);
                    }
                    break;
                case R.id.add_SongList_Layout:
                    // The song id of the open row is passed to the dialog as a string argument
                    // under songId.
                    long songId = tracks.get(selectedPosition).getSongId();
                    PlayListAddFragment addFragment = new PlayListAddFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("songId", String.valueOf(songId));
                    addFragment.setArguments(bundle);
                    addFragment.show(fragment.getChildFragmentManager(), "PlayListAddFragment");
                    break;
                case R.id.delete_Music_Layout:
                    String phone = AccountData.getInstance().getBindphonenumber();
                    // The history is keyed by the bound phone number, so without one the tap does
                    // nothing.
                    if (phone==null || phone.length()==0) {
                        return;
                    }
                    // The row leaves the list only if removing it from the stored history
                    // succeeds. selectedPosition is reset before notifyItemRemoved, so no row
                    // stays open.
                    if (RecentHistoryStore.getInstance(context).removeFromHistory(phone, tracks.get(selectedPosition).getSongId())) {
                        tracks.remove(selectedPosition);
                        int deletePosition = selectedPosition;
                        selectedPosition = -1;
                        notifyItemRemoved(deletePosition);
                    }
                    break;
                case R.id.share_Music_Layout:
                    MusicPlaybackTrack playbackTrack = tracks.get(selectedPosition);
                    if (playbackTrack == null)
                        return;
                    String name = playbackTrack.getSongName();
                    String originSong = playbackTrack.getOriginalName();
                    String sing = playbackTrack.getSingerName();
                    String path = playbackTrack.getPath();
                    String logo = playbackTrack.getLogo();
                    // The share link is the song page path followed by the numeric song id, such
                    // as .../song/42 for id 42.
                    String shareURL = StringBuildUtils.newBuilder("http://mp.musicapp.example/song/").append(playbackTrack.getSongId()).toString();
                    // The original song name is the share title when it is present; otherwise the
                    // song name is used.
                    String title = (originSong == null || originSong.length() == 0) ? name : originSong;
                    if (path != null && path.length() > 0 && !path.startsWith("http://")) {
                        StringBuildUtils.concatPath("http://media2.musicapp.example/", path);
                    }
                    String sharedLogo = logo;
                    // A logo that is not already an http or https URL gets the media host prefix. A
                    // null or empty logo is passed on unchanged.
                    if (logo != null && logo.length() > 0) {
                        sharedLogo =logo.startsWith("http://") || logo.startsWith("https://")?logo: StringBuildUtils.concat("http://media2.musicapp.example/", logo);
                    }
                    ShareMenuController.instance = null;
                    ShareMenuController.getInstance(activity).showLastItem =false ;
                    ShareMenuController.getInstance(activity).showShareDialog(activity.findViewById(R.id.topLayout), "",
                            name, title, "", sing,
                            shareURL,
                            sharedLogo,
                            false,
                            18
                    );
                    ShareMenuController.getInstance(activity).showPopup();
                    break;
            }
        }
    }
}
