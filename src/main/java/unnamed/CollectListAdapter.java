/*
 * Shows a list of collected music tracks in which at most one row is expanded at a time to reveal
 * add, delete and share actions. selectedPosition holds the expanded row and is shared by two
 * methods. bind uses it to show or hide the expansion layout, and onClick toggles it and reads the
 * selected track for each action. Add opens a PlayListAddFragment with the song id, and delete
 * shows the callback fragment's progress bar and starts a CollectDeleteTask on a new thread. Share
 * builds a link, title and logo for ShareMenuController.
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

import java.util.ArrayList;
import java.util.List;

public class CollectListAdapter extends RecyclerView.Adapter {
    /**
     * Set from outside; when delete is tapped it must be a MusicCollectCallback, because onClick
     * casts it to that type.
     */
    public CollectItemActionListener actionListener;
    //数据源
    public List<MusicPlaybackTrack> tracks = new ArrayList<>();
    //单首音乐的扩展标志位
    public int selectedPosition=-1;
    public Fragment fragment;
    //上下文
    public Context context;
    public Activity activity;

    /**
     * Copies the given tracks into this adapter's own list, so a null or empty argument leaves an
     * empty list and later changes to the caller's list are not seen.
     */
    public CollectListAdapter(Fragment fragment,List<MusicPlaybackTrack> data){
        this.fragment=fragment;
        // Context and activity are read once here; bind and the share action use these stored
        // values.
        this.context=fragment.getContext();
        this.activity=fragment.getActivity();
        if(data!=null&&data.size()>0){
            tracks.addAll(data);
        }


    }

    /**
     * 操作Listener
     */
    public interface CollectItemActionListener {

    }

    @Override
    public int getItemCount() {
        return tracks==null?0:tracks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((CollectViewHolder)holder).bind(position,tracks.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= StringBuildUtils.inflate(parent, R.layout.m_item_collect,parent,false);
        return new CollectViewHolder(itemView);
    }


    /**
     * 内部类Holder
     */
    public class CollectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public RelativeLayout itemLayout;
        //歌曲名称
        public TextView musicNameView;
        //歌手名字
        public TextView singerNameView;
        //封面图片
        public ImageView coverImage;
        //扩展标志位
        public ImageView expansionImage;
        //点击出现的 添加  删除  分享的扩展布局
        public  RelativeLayout expansionLayout;
        public   LinearLayout addLayout;
        public LinearLayout deleteLayout;
        public LinearLayout shareLayout;


        /**
         * All five clickable views share this holder as their listener, and onClick tells them
         * apart by view id.
         */
        public CollectViewHolder(View itemView) {
            super(itemView);
            itemLayout=itemView.findViewById(R.id.collect_Layout);
            musicNameView=itemView.findViewById(R.id.collect_Music_Name);
            singerNameView=itemView.findViewById(R.id.collect_Singer_Name);
            coverImage=itemView.findViewById(R.id.collect_Cover_ImageView);
            expansionImage=itemView.findViewById(R.id.collect_Expansion_ImageView);
            addLayout=itemView.findViewById(R.id.collect_Add_Layout);
            deleteLayout=itemView.findViewById(R.id.collect_Delete_Layout);
            shareLayout=itemView.findViewById(R.id.collect_Share_Layout);
            expansionLayout=itemView.findViewById(R.id.collect_Expansion_Layout);

            //点击监听
            itemLayout.setOnClickListener(this);

            expansionImage.setOnClickListener(this);

            addLayout.setOnClickListener(this);

            deleteLayout.setOnClickListener(this);

            shareLayout.setOnClickListener(this);

        }

        //传入数据
        public void bind(int position,MusicPlaybackTrack track){
            musicNameView.setText(track.getTitle());
            singerNameView.setText(track.getSingerName());

            // The cover URL is the media host prefix with track.getLogo() appended exactly as it is.
            CommonUtils.loadImage(context, coverImage,
                    StringBuildUtils.newBuilder("http://media.musicapp.example/")
                            .append(track.getLogo()).toString());

            // Every bind sets the visibility, so a recycled view never keeps the expansion of the
            // row it showed before.
            if(position==selectedPosition){
                expansionLayout.setVisibility(View.VISIBLE);
            }else{
                expansionLayout.setVisibility(View.GONE);
            }


        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.collect_Layout:
                case R.id.collect_Expansion_ImageView:
                     //扩展
                    if(selectedPosition==getAdapterPosition()){
                        selectedPosition=-1;
                        notifyItemChanged(getAdapterPosition());
                    }else{
                        int lastPosition=selectedPosition;
                        selectedPosition=getAdapterPosition();
                        notifyItemChanged(selectedPosition);
                        notifyItemChanged(lastPosition);

                    }

                    break;
                case R.id.collect_Add_Layout:
                     //添加到歌单
                    long songId = tracks.get(selectedPosition).getResId();
                    PlayListAddFragment fragment = new PlayListAddFragment();
                    Bundle bundle = new Bundle();
                    // The id travels to the dialog as a string under the key "songId".
                    bundle.putString("songId", String.valueOf(songId));
                    fragment.setArguments(bundle);
                    // Shown through the owning fragment's child fragment manager, which ties the
                    // dialog to that fragment.
                    fragment.show(CollectListAdapter.this.fragment.getChildFragmentManager(), "PlayListAddFragment");


                    break;
                case R.id.collect_Delete_Layout:
                    //删除
                    if (actionListener != null) {
                        // Both the id and the position go to CollectDeleteTask, which runs off the
                        // main thread after the progress bar is made visible.
                        int deletePosition = CollectListAdapter.this.selectedPosition;
                        long id = tracks.get(deletePosition).getResId();
                        MusicCollectCallback callback = (MusicCollectCallback) actionListener;
                        callback.fragment.progressBar.setVisibility(View.VISIBLE);
                        new Thread(new CollectDeleteTask(callback, id, deletePosition)).start();
                    }
                    break;
                case R.id.collect_Share_Layout:
                    //分享
                    MusicPlaybackTrack item = tracks.get(selectedPosition);
                    // If the selected slot holds null, the share is abandoned without showing
                    // anything.
                    if (item == null) {
                        return;
                    }
                    String name = item.getTitle();
                    String alias = item.getDescn();
                    String singer = item.getSingerName();
                    String url = item.getPath();
                    String logo = item.getLogo();

                    // The share link is the song page URL followed by the track id from getResId().
                    String shareId = "http://mp.musicapp.example/song/" + item.getResId();
                    // The dialog title prefers the description and falls back to the track title
                    // when the description is null or empty.
                    String shareTitle = (alias == null || alias.length() == 0)
                            ? name : alias;

                    if (url != null && url.length() > 0
                            && !url.startsWith("http://")) {
                        StringBuildUtils.combine("http://media.musicapp.example/", url);
                    }

                    if (logo != null && logo.length() > 0
                            && !logo.startsWith("http://") && !logo.startsWith("https://")) {
                        logo = StringBuildUtils.concat("http://media.musicapp.example/", logo);
                    }

                    // The static instance is cleared first, and each of the next three lines then
                    // calls getInstance with the current activity.
                    ShareMenuController.instance = null;
                    ShareMenuController.getInstance(activity).showLastItem = false;
                    ShareMenuController.getInstance(activity).showShareDialog(activity.findViewById(R.id.topLayout),
                            "", name, shareTitle, "", singer, shareId, logo, false, 18);
                    ShareMenuController.getInstance(activity).showPopup();

                    break;
                default:
                    break;
            }
        }


    }


}
